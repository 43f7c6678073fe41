package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.miterex.dms.R;
import com.miterex.dms.support.AppDriver;
import com.miterex.dms.ui.activity.memo.MemoCreateMainAct;
import com.miterex.dms.ui.activity.memo.MemoMainAct;
import com.miterex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Memo (bwl): the list comes from the server, a new memo is uploaded and shows in the reloaded list as to do;
 * finishing it takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(Jobs.DATA);
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    @Test
    public void createMemoUploadsItAndListShowsIt() throws Exception {
        final Activity memo = Jobs.openActivity("bwl");
        assertEquals(MemoMainAct.class, memo.getClass());
        final ListView list = (ListView) memo.findViewById(R.id.listView);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        int stored = StubServer.rows("Bas_Notepad").size();

        memo.findViewById(R.id.tvCreate).performClick();
        final Activity create = AppDriver.next(memo);
        assertEquals(MemoCreateMainAct.class, create.getClass());
        ((EditText) create.findViewById(R.id.etContent)).setText("下周一回访华联");
        create.findViewById(R.id.tvSave).performClick();
        AppDriver.waitFor(() -> create.isFinishing());

        List<JsonObject> rows = StubServer.rows("Bas_Notepad");
        assertEquals(stored + 1, rows.size());
        assertEquals("下周一回访华联", rows.get(stored).get("NoteContent").getAsString());
        // sent with NoteId 0 (a new memo), numbered by the server
        assertNotEquals("0", rows.get(stored).get("NoteId").getAsString());

        Intent sent = shadowOf(memo).getNextStartedActivityForResult().intent;
        shadowOf(memo).receiveResult(sent, Activity.RESULT_OK, new Intent());
        // back in the list, reloaded from the server with the new memo, still to do
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("待完成", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        // with its author and time, set by the server
        assertEquals("张三", ((TextView) row.findViewById(R.id.tvUser)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvDate)).getText().toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // finished: changed on the server, and gone from the list of memos to do
        row.findViewById(R.id.llState).performClick();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(2, rows.get(stored).get("status").getAsInt());
    }

    /** The user picker of a new memo whose list could not load (server unreachable): a search keyword leaves it open. */
    @Test
    public void userSearchWithoutLoadedListKeepsPickerOpen() throws Exception {
        Activity memo = Jobs.openActivity("bwl");
        AppDriver.waitFor(() -> memo.findViewById(R.id.tvCreate).getVisibility() == View.VISIBLE);
        memo.findViewById(R.id.tvCreate).performClick();
        Activity create = AppDriver.next(memo);
        AppDriver.stopServer();
        try {
            create.findViewById(R.id.ivAddUser).performClick();
            Activity users = AppDriver.next(create);
            Jobs.quiet();
            users.findViewById(R.id.tvKey).performClick();
            Intent search = shadowOf(users).getNextStartedActivityForResult().intent;
            shadowOf(users).receiveResult(search, 100, new Intent().putExtra("keyValue", "李"));
            assertEquals("李", ((TextView) users.findViewById(R.id.tvKey)).getText().toString());
            assertFalse(users.isFinishing());
        } finally {
            AppDriver.startServer(Jobs.DATA);
        }
    }

    /** Voice input: holding the microphone of a new memo and letting go puts what was said in the text. */
    @Test
    public void spokenTextFillsMemo() throws Exception {
        Activity memo = Jobs.openActivity("bwl");
        AppDriver.waitFor(() -> memo.findViewById(R.id.tvCreate).getVisibility() == View.VISIBLE);
        memo.findViewById(R.id.tvCreate).performClick();
        Activity create = AppDriver.next(memo);
        EditText content = (EditText) create.findViewById(R.id.etContent);
        content.setText("提醒：");
        SpeechRecognizer.setResultText("明天上午送货。");
        View mic = create.findViewById(R.id.ivVoice);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppDriver.waitFor(() -> true);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        AppDriver.waitFor(() -> content.getText().length() > 3);
        assertEquals("提醒：明天上午送货", content.getText().toString());
    }
}
