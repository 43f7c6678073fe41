// Stand-in for pub.devrel.easypermissions.AppSettingsDialog, written from the app's callers: a dialog that
// explains that permissions are missing and opens this app's page in the system settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {
	private final Activity activity;

	private AppSettingsDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setTitle("需要权限")
				.setMessage("缺少必要的权限，程序可能无法正常运行。请在设置中打开所需的权限。")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public static class Builder {
		private final Activity activity;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public AppSettingsDialog build() {
			return new AppSettingsDialog(activity);
		}
	}
}
