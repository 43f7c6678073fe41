// Stand-in for the JPush SDK's JCommonService, the service an app extends to host the push connection.
// The stand-in connects to nothing; binding gives no interface.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
