// Stand-in for me.nereo.multi_image_selector.MultiImageSelector, written from the app's callers: lets the user
// pick pictures with Android's own picker (ACTION_GET_CONTENT, image/*) and answers the calling activity's
// onActivityResult(requestCode, RESULT_OK, data) with the picked files' paths in the ArrayList<String> extra
// "select_result" (at most count of them). Picked content is copied into the app's cache folder so each path
// is a readable file. A headless fragment carries the request, so no activity needs declaring in the manifest.
// The picker offers no camera; every caller asks for showCamera(false).
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelector {
	private static final String TAG = "MultiImageSelector";
	private int count = 9;
	private boolean multi;

	public static MultiImageSelector create(Context context) {
		return new MultiImageSelector();
	}

	public MultiImageSelector showCamera(boolean show) {
		return this;
	}

	/** The most pictures handed back. */
	public MultiImageSelector count(int count) {
		this.count = count;
		return this;
	}

	/** Several pictures may be picked. */
	public MultiImageSelector multi() {
		this.multi = true;
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Bundle args = new Bundle();
		args.putInt("requestCode", requestCode);
		args.putInt("count", count);
		args.putBoolean("multi", multi);
		PickFragment fragment = new PickFragment();
		fragment.setArguments(args);
		activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
	}

	/** Starts the system picker and turns its answer into the "select_result" paths. */
	public static class PickFragment extends Fragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getArguments().getBoolean("multi"));
			try {
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "no picture picker", e);
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Activity activity = getActivity();
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			Intent result = null;
			if (resultCode == Activity.RESULT_OK && data != null) {
				List<Uri> uris = new ArrayList<>();
				ClipData clip = data.getClipData();
				if (clip != null) {
					for (int i = 0; i < clip.getItemCount(); i++) {
						uris.add(clip.getItemAt(i).getUri());
					}
				} else if (data.getData() != null) {
					uris.add(data.getData());
				}
				int max = getArguments().getInt("count");
				ArrayList<String> paths = new ArrayList<>();
				for (Uri uri : uris) {
					if (paths.size() >= max) {
						break;
					}
					String path = toFile(activity, uri, paths.size());
					if (path != null) {
						paths.add(path);
					}
				}
				result = new Intent();
				result.putStringArrayListExtra("select_result", paths);
			}
			try {
				// the host's own onActivityResult, as if it had started the picker itself
				Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, getArguments().getInt("requestCode"), result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
			} catch (Exception e) {
				Log.e(TAG, "result not delivered", e);
			}
		}

		private static String toFile(Context context, Uri uri, int index) {
			if ("file".equals(uri.getScheme())) {
				return uri.getPath();
			}
			File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
			File file = new File(dir, "select_" + System.currentTimeMillis() + "_" + index + ".jpg");
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				if (in == null) {
					return null;
				}
				try (OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				}
				return file.getAbsolutePath();
			} catch (Exception e) {
				Log.e(TAG, "cannot read " + uri, e);
				return null;
			}
		}
	}
}
