/*
 * Loads a visit step and its ordered task list from the local database, and attaches any score
 * already recorded for each task in the visit. Both loaders first look up a step by customer type
 * and visit type through SFA_Step joined with SFA_Step2CustType, and return null when no row
 * matches. They then read the SFA_Task rows for a step, plus the first SFA_QT_ScoreReview row for
 * each task and visit. getData1 marks every task required when the step has MustSequence set.
 * getData takes IsRequired from the task row alone and can pin the step by its ID.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;

import java.util.ArrayList;

public class SfaVisitStepModel {
    public String StepID;
    public String StepName;

    /**
     * True when the step row's MustSequence column is 1; getData1 also uses this flag to mark each
     * task required.
     */
    public boolean MustSequence;
    /**
     * Ordered by Sequence, and created only when a step row was found, so it is null on a null
     * result.
     */
    public ArrayList<SfaVisitTask> steps;


    /**
     * One task under a step. ScoreValue stays null when the visit has no SFA_QT_ScoreReview row
     * for the task.
     */
    public static class SfaVisitTask {
        public String TaskID;
        public String TaskName;
        public String QuestionnaireID;
        public int TaskType;
        public boolean IsRequired;

        public String ScoreValue; //分数
        /**
         * Neither loader here sets this flag, so it starts out false.
         */
        public boolean isSave; //是否修改过分数
    }

    //获取不按顺序的数据
    public static SfaVisitStepModel getData1(String custType, String date, int count, String visitID, String stepID){
        // Only the first matching step row is used. The count argument is bound as VisitType, so a
        // count of 2 binds "2".
        String sql = "select a.StepID as StepID,MustSequence from SFA_Step a," +
                "SFA_Step2CustType b where a.StepID=b.StepID and b.CustTypeID=? and VisitType=?";

        SfaVisitStepModel model = null;
        DBUtil dbUtil = TrSetData.getDbUser();
        // String.valueOf turns a null custType into the text "null" instead of a null bind value.
        Cursor cursor = dbUtil.getRawSql(sql, new String[]{String.valueOf(custType), String.valueOf(count)});
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                model = new SfaVisitStepModel();
                model.StepID = cursor.getString(cursor.getColumnIndex("StepID"));
                model.MustSequence = cursor.getInt(cursor.getColumnIndex("MustSequence")) == 1;
            }
            cursor.close();
        }

        if(model != null) {
            model.steps = new ArrayList<SfaVisitTask>();
            // Tasks with a Sequence come first, cast to int so that they sort as numbers. Example:
            // Sequences "10", "2" and "" come out as 2, 10 and then the empty one.
            String taskSQL = "select * from SFA_Task where StepID=? order by case when Sequence is null or Sequence='' then 1 else 0 end,cast (Sequence as int) asc";
            // Tasks are looked up by the stepID argument, not by the StepID read from the step
            // row.
            Cursor taskCursor = dbUtil.getRawSql(taskSQL, new String[]{String.valueOf(stepID)});
            if(taskCursor != null) {
                if (taskCursor.getCount() > 0) {
                    taskCursor.moveToFirst();
                    do{
                        SfaVisitTask task = new SfaVisitTask();
                        task.TaskID = taskCursor.getString(taskCursor.getColumnIndex("TaskID"));
                        task.TaskName = taskCursor.getString(taskCursor.getColumnIndex("TaskName"));
                        task.QuestionnaireID = taskCursor.getString(taskCursor.getColumnIndex("QuestionnaireID"));
                        task.TaskType = taskCursor.getInt(taskCursor.getColumnIndex("TaskType"));
                        // MustSequence makes every task required; otherwise the IsRequired column
                        // must equal 1. Example: MustSequence false with IsRequired 0 gives false.
                        task.IsRequired = model.MustSequence || taskCursor.getInt(taskCursor.getColumnIndex("IsRequired")) == 1;

                        //打分模板详情
                        String scoreSql = "select * from SFA_QT_ScoreReview where TaskID=? and VisitID=?";
                        // Runs one extra query per task and reads only the first score row.
                        Cursor scoreCursor = dbUtil.getRawSql(scoreSql, new String[]{String.valueOf(task.TaskID), String.valueOf(visitID)});
                        if(scoreCursor != null) {
                            if (scoreCursor.getCount() > 0) {
                                scoreCursor.moveToFirst();
                                task.ScoreValue = scoreCursor.getString(scoreCursor.getColumnIndex("ScoreValue"));
                            }
                            scoreCursor.close();
                        }

                        model.steps.add(task);
                    }while (taskCursor.moveToNext());
                }
                taskCursor.close();
            }
        }

        return model;
    }

    /**
     * A null or empty stepID selects the step by customer type and visit type alone and keeps the
     * first row's StepID. Otherwise the query also requires a matching a.StepID, and the model
     * keeps the stepID that was passed in.
     */
    public static SfaVisitStepModel getData(String custType, String date, int count, String visitID, String stepID){
        String sql1 = "select a.StepID as StepID,MustSequence from SFA_Step a," +
                "SFA_Step2CustType b where a.StepID=b.StepID and b.CustTypeID=? and VisitType=? and a.StepID=?";
        String sql = "select a.StepID as StepID,MustSequence from SFA_Step a," +
        "SFA_Step2CustType b where a.StepID=b.StepID and b.CustTypeID=? and VisitType=?";
        String[] args1 = {String.valueOf(custType), String.valueOf(count), String.valueOf(stepID)};
        String[] args = {String.valueOf(custType), String.valueOf(count)};

        SfaVisitStepModel model = null;
        DBUtil dbUtil = TrSetData.getDbUser();
        boolean noStep = stepID == null || stepID.length() == 0;
        Cursor cursor = dbUtil.getRawSql(noStep ? sql : sql1, noStep ? args : args1);

        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                model = new SfaVisitStepModel();
                if (stepID == null || stepID.length() == 0) {
                    model.StepID = cursor.getString(cursor.getColumnIndex("StepID"));
                } else {
                    model.StepID = stepID;
                }
                model.MustSequence = cursor.getInt(cursor.getColumnIndex("MustSequence")) == 1;
            }
            cursor.close();
        }

        if(model != null) {
            model.steps = new ArrayList<SfaVisitTask>();
            String taskSQL = "select * from SFA_Task where StepID=? order by case when Sequence is null or Sequence='' then 1 else 0 end,cast (Sequence as int) asc";
            // model.StepID is the stepID passed in when one was given, and otherwise the step that
            // was found.
            Cursor taskCursor = dbUtil.getRawSql(taskSQL, new String[]{String.valueOf(model.StepID)});
            if(taskCursor != null) {
                if (taskCursor.getCount() > 0) {
                    taskCursor.moveToFirst();
                    do{
                        SfaVisitTask task = new SfaVisitTask();
                        task.TaskID = taskCursor.getString(taskCursor.getColumnIndex("TaskID"));
                        task.TaskName = taskCursor.getString(taskCursor.getColumnIndex("TaskName"));
                        task.QuestionnaireID = taskCursor.getString(taskCursor.getColumnIndex("QuestionnaireID"));
                        task.TaskType = taskCursor.getInt(taskCursor.getColumnIndex("TaskType"));
                        // Unlike getData1, MustSequence does not force IsRequired here.
                        task.IsRequired = taskCursor.getInt(taskCursor.getColumnIndex("IsRequired")) == 1;

                        //打分模板详情
                        String scoreSql = "select * from SFA_QT_ScoreReview where TaskID=? and VisitID=?";
                        Cursor scoreCursor = dbUtil.getRawSql(scoreSql, new String[]{String.valueOf(task.TaskID), String.valueOf(visitID)});
                        if(scoreCursor != null) {
                            if (scoreCursor.getCount() > 0) {
                                scoreCursor.moveToFirst();
                                task.ScoreValue = scoreCursor.getString(scoreCursor.getColumnIndex("ScoreValue"));
                            }
                            scoreCursor.close();
                        }

                        model.steps.add(task);
                    }while (taskCursor.moveToNext());
                }
                taskCursor.close();
            }
        }

        return model;
    }
}
