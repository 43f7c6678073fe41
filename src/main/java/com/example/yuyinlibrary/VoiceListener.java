/*
 * Turns press-and-hold on a view into Mandarin speech recognition, with a recorder dialog whose
 * volume image follows the input level. The constructor builds the dialog, and init attaches the
 * touch handler and stores the callback. Pressing down starts a new recognizer when the network is
 * connected, and releasing stops it. The recognizer listener shows and dismisses the dialog,
 * updates the volume image and forwards each result's text to the VoiceInface callback.
 */
package com.example.yuyinlibrary;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.miterex.framework.util.NetUtil;

public class VoiceListener {

    private ImageView mIcon;
    /**
     * 音量大小的图标
     */
    private ImageView mVoice;
    /**
     * 录音的状态
     */
    private TextView mLabel;
    private Dialog dialog;
    private Context context;

    /**
     * Builds the dialog once per listener and looks up its views, so the recognizer callbacks can
     * later update mVoice.
     */
    public VoiceListener(final Context context){

        this.context = context;
        dialog = new Dialog(context, R.style.Theme_AudioDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.voicenotes_recorder_dialog, null);
        dialog.setContentView(v);
        mIcon = (ImageView) dialog.findViewById(R.id.recorder_dialog_icon);
        mVoice = (ImageView) dialog.findViewById(R.id.recorder_dialog_voice);
        mLabel = (TextView) dialog.findViewById(R.id.recorder_dialog_label);

    }

    private SpeechRecognizer mIat;

    private VoiceInface voiceInface;
    /**
     * Call this before the user touches the view, because results go to the callback stored here.
     * onTouch returns false and does not consume the event, so ACTION_UP reaches this handler only
     * if the view's own touch handling consumes the down event, as a clickable view does.
     */
    public void init(View view, final VoiceInface voiceInface){
        this.voiceInface=voiceInface;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Log.i("ffffffffffffffffff", "init: "+ NetUtil.isNetWorkConn(context));
                        // Without a connection only a toast is shown, and the following release
                        // calls stopVoice on whatever recognizer an earlier press left in mIat, if
                        // there is one.
                        if (NetUtil.isNetWorkConn(context)){
                            startVoice();
                        }else {
                            Toast.makeText(context, "请检查当前网络", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        stopVoice();
                        break;
                }
                return false;
            }
        });
    }

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int i) {
            Log.i("demo", "onInit: 你好");

        }
    };

    private RecognizerListener mRecoListener = new RecognizerListener()  {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            Log.i("result", "onResult:  "+results.toString());

                if (results != null) {

                    // The raw result string is passed through Utils.getString and the returned
                    // text is forwarded. isLast is not checked, so every result callback, partial
                    // or final, reaches getValue.
                    String str = Utils.getString( results.getResultString());
                    voiceInface.getValue(str);

                }

        }

        @Override
        public void onError(SpeechError speechError) {
            speechError.getPlainDescription(true);
            Log.i("demo", "onError: " + speechError);
            // The error is shown as a toast of its string form; this callback does not stop the
            // recognizer or dismiss the dialog.
            Toast.makeText(context, speechError.toString(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onBeginOfSpeech() {
            // The dialog appears only once the recognizer reports that speech has begun, not when
            // the view is pressed.
            dialog.show();
            Log.i("demo", "onBeginOfSpeech: 开始");

        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            Log.i("demo", "onVolumeChanged: " + i);

            Log.i("demo", "onVolumeChanged: " + i);
            // Maps the volume level, in bands of five, to the images v2 through v7; for example,
            // 12 falls in 11–15 and shows v4. A level of 0 or above 30 leaves the current image
            // unchanged.
            switch (i) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    mVoice.setImageResource(R.drawable.v2);
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    mVoice.setImageResource(R.drawable.v3);
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    mVoice.setImageResource(R.drawable.v4);
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                    mVoice.setImageResource(R.drawable.v5);
                    break;
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    mVoice.setImageResource(R.drawable.v6);
                    break;
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    mVoice.setImageResource(R.drawable.v7);
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onEndOfSpeech() {
            Log.i("demo", "onBeginOfSpeech: 结束");
            // Stops listening as soon as speech ends, so stopVoice can run twice in one session:
            // here and again on release.
            dialog.dismiss();
            stopVoice();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Creates a new recognizer on every press, replacing mIat, and applies the dictation domain
     * and Mandarin Chinese settings before listening starts.
     */
    private void startVoice(){
        mIat = SpeechRecognizer.createRecognizer(context, initListener);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.startListening(mRecoListener);
    }
    private void stopVoice(){
        // The null check covers a release that comes before any press has created a recognizer,
        // for example when the network was down from the start.
        if (mIat!=null){
            dialog.dismiss();
            mIat.stopListening();
        }

    }

}
