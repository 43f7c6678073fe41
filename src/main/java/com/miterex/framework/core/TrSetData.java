/*
 * Holds the app's login, server and device settings in static fields and moves them between three
 * stores: the system.db set table and users table, the per-user user.db, and SharedPreferences.
 * WSApplication.onCreate sets the storage root first, then checkDbSys copies the bundled database
 * if it is missing, and getAllConfig fills the fields. Per-user paths and the user database read
 * USER_NAME at call time, so they must be used after it is loaded. getAllCache and setAllCache
 * copy part of the fields into and out of a map, and setHandleDate with gettHandleDate keep a
 * server-clock offset.
 */
package com.miterex.framework.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;

import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.FileUtil;
import com.miterex.framework.util.SharedPreferencesCommUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * 系统及用户变量操作类（列表的形式存储在数据库中的变量，并提供存在到数据库中的保存机制）
 */
public class TrSetData {
    public static String HOME_PAGE_URL = "";// 登陆成功后访问的URL
    /**
     * Defaults to true here, but setAllCache sets it to false whenever its map has no IS_DATA_SYN
     * entry.
     */
    public static boolean IS_DATA_SYN = true;// 查询数据的时候，优先读取本地数据还是服务器数据
    public static boolean isPad = false;// 设置是否是平板模式，默认是手机模式，

    public static final String setDB = "system.db";
    public static final String setTable = "system_set";
    public static final String userDB = "user.db";//用户数据库
    public static final String userSetTable = "user_set";
    public static final String SharedPreferences_db = "data";//系统级的缓存数据库
    public static final String CACHE_NAME = "CACHE_NAME";

    public static int URL_INDEX = 0;
    public static String URL_TYPE = "";
    public static String APP_URL = "";// 跳转的登陆路径

    /**
     * Built by getAllConfig from the url_update string resource and APP_URL. It is then rewritten
     * by the APP_URL_REPLACE rule and switched to https when HTTPS is Y.
     */
    public static String APP_HTTP_URL = "";// url路径
    public static String ACCESS_TOKEN_KEY = "UseCookies";
    public static String ACCESS_TOKEN = "";
    /**
     * Server time text from the last setHandleDate call; gettHandleDate treats an empty value as
     * no server time known.
     */
    private static String HandleDate;//服务器时间
    /**
     * Phone time in yyyy-MM-dd HH:mm:ss, captured at the same moment as HandleDate so that the
     * phone time elapsed since then can be added to the server time.
     */
    private static String HandleDateMobile;//记录手机传过来的时间，基于该时间，算时差，自己重新计算
    public static String HTTPS = "";// (https://XXXXX)协议是否启用
    public static String LAND_ID = "";// 语言：2英文、10越南文，其它为中文
    public static String USER_NAME = "";// 用户名
    public static String LOGIN_NAME = "";//登录名
    public static String PASS_WORD = "";//密码
    public static String REM_PASSWD = "";// 记住密码
    public static String APPSET_VER = "";// 设置版本
    public static String GPS_TIME = "";// GPS-TIME
    public static String GPS_DIST = "";// GPS-DIST
    public static String GPS_WaitTime = "";// GPS-WaitTime
    public static String UPDATETIME = "";// UPDATETIME
    public static String APP_URL_REPLACE = "";//替换项，格式为"原路径,新路径"，把APP_HTTP_URL中的原路径替换成新路径
    public static String LAST_DATE = "";// 上次登陆日期

    public static String USER_NAME_CH = "";// 用户中文姓名
    public static String USER_ID = "";
    public static String WSID = "";
    public static String WSName = "";
    public static String Mobile = "";

    // 从users表里面加载
    public static String DeptID = "";
    public static String DeptName;//部门
    public static String RoleID;
    public static String RoleName = "";//角色
    public static String UserType;//用户类别

    public static String ShowModuleid = "";

    public static String isSpecialws = "";//是否有特定维护类别
    public static String modeltype = "";//模组的枚举类型设置

    public static String printerpar1 = "";
    public static String printerpar2 = "";
    public static String printerpar3 = "";
    public static String printmodel = "";//盘点打印界面的样式

    public static String getCameraUserPathName() {
        return getUserPathName() + "/camera/";
    }

    public static String getShareUserPathName() {
        // Unlike the other paths, this one is rooted at external storage rather than at the
        // WSApplication storage root.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/miterex/dmsfileshare/";
    }

    /**
     * Always uses the same tmp.jpg name, so each call points at the same file and a new capture
     * replaces the previous one. It sits at the external storage root when that is mounted, and in
     * the app cache dir otherwise.
     */
    public static String getCameraPicture(Context mAcontext) {
        String file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 判断是否有sd卡存在
            file = Environment.getExternalStorageDirectory() + File.separator + "tmp.jpg";
        } else {
            file = mAcontext.getCacheDir().getPath() + File.separator + "tmp.jpg";
        }
        return file;
    }

    public static String getDbUserPathName(String username) {
        return getUserPathName(username) + "/" + userDB;
    }

    /**
     * mkdirs also creates any missing parent folders; a folder that already exists is left as is.
     */
    public static void checkLogPath() {
        String path = getLogPathName();
        File mfile = new File(path);
        if (!mfile.exists()) {
            mfile.mkdirs();//创建目录
        }
    }

    public static String getCameraUserPathName(String username) {
        return getUserPathName(username) + "/camera/";
    }

    /**
     * Example: a storage root of /r and a name of u1 give /r/u1; an empty name gives /r/.
     */
    public static String getUserPathName(String uname) {
        return WSApplication.getSyspath() + "/" + uname;
    }

    public static String getNoPadFileUserPathName() {
        return getUserPathName() + "/no_pad_file/";
    }

    public static String getImgMenuSysPathName() {
        return getImgSysPathName() + "menu/";
    }

    public static String getPoceSysPathName() {
        return WSApplication.getSyspath() + "/mpoce/";
    }

    public static String getImgSysPathName() {
        return WSApplication.getSyspath() + "/img/";
    }

    public static String getLogPathName() {
        return WSApplication.getSyspath() + "/logs/";
    }

    public static String getLogUserPathName(String username) {
        return getUserPathName(username) + "/logs/";
    }

    public static String getDbSysPathName() {
        return TrSetData.getSysPathName() + "/" + setDB;
    }

    public static String getDbUserPathName() {
        return TrSetData.getUserPathName() + "/" + userDB;
    }

    public static String getSysPathName() {
        return WSApplication.getSyspath();
    }

    /**
     * Reads USER_NAME, so every no-argument user path and the user database move to another folder
     * as soon as a different user is loaded.
     */
    public static String getUserPathName() {
        return getUserPathName(USER_NAME);
    }

    /**
     * 检测用户级别的user数据库是否存在
     */
    public static void checkDbUser() {
        // The bundled user raw resource is copied only when no file exists, so an existing user.db
        // is never replaced here. Run it after USER_NAME is set, or the copy lands directly under
        // the storage root.
        String filepath = TrSetData.getDbUserPathName();
        File file = new File(filepath);
        if (!file.exists()) {//判断用户数据库是否存在
            InputStream localInputStream = WSApplication.context
                    .getResources()
                    .openRawResource(AppR.getRaw("user"));//把工程资源中的数据库，拷贝到相应的目录中去
            FileUtil.createFileByStream(localInputStream, filepath);
        }
    }

    /**
     * Each call builds a new DBUtil on the current user's database path.
     */
    public static DBUtil getDbUser() {
        return new DBUtil(getDbUserPathName());
    }

    public static DBUtil getDbSys() {
        return new DBUtil(getDbSysPathName());
    }

    public static void checkDbSys() {
        // Same copy-if-missing step as checkDbUser, but for system.db. WSApplication.onCreate runs
        // it before LocalDBPatch.checkDBVersion and getAllConfig, and both of those need the file.
        String filepath = TrSetData.getDbSysPathName();
        File file = new File(filepath);
        if (!file.exists()) {//判断APP数据库是否存在
            InputStream localInputStream = WSApplication.context
                    .getResources()
                    .openRawResource(AppR.getRaw("system"));//把工程资源中的数据库，拷贝到相应的目录中去
            FileUtil.createFileByStream(localInputStream, filepath);
        }
    }

    /**
     * 有缓存区的时候，所有变量都重新赋值操作
     *
     * @param cache
     */
    public static void setAllCache(HashMap<String, Object> cache) {
        // Reads back the keys that getAllCache writes. The setDB, userDB and setTable entries are
        // ignored because those fields are constants. Fields such as APP_HTTP_URL, ACCESS_TOKEN,
        // DeptID, DeptName and ShowModuleid are not part of this map, so they keep their current
        // values.
        TrSetData.USER_ID = StrUtil.nullToStr(cache.get("USER_ID"));
        TrSetData.WSID = StrUtil.nullToStr(cache.get("WSID"));
        TrSetData.WSName = StrUtil.nullToStr(cache.get("WSName"));
        TrSetData.Mobile = StrUtil.nullToStr(cache.get("Mobile"));
        TrSetData.RoleID = StrUtil.nullToStr(cache.get("RoleID"));
        TrSetData.UserType = StrUtil.nullToStr(cache.get("UserType"));
        TrSetData.USER_NAME = StrUtil.nullToStr(cache.get("USER_NAME"));// 用户名
        TrSetData.LOGIN_NAME = StrUtil.nullToStr(cache.get("LOGIN_NAME"));// 登陆用户名
        TrSetData.PASS_WORD = StrUtil.nullToStr(cache.get("PASS_WORD"));// 用户密码
        TrSetData.LAND_ID = StrUtil.nullToStr(cache.get("LAND_ID"));// 语言
        TrSetData.APP_URL = StrUtil.nullToStr(cache.get("APP_URL"));// 跳转的登陆路径
        TrSetData.UPDATETIME = StrUtil.nullToStr(cache.get("UPDATETIME"));// UPDATETIME

        TrSetData.REM_PASSWD = StrUtil.nullToStr(cache.get("REM_PASSWD"));// 记住密码
        TrSetData.USER_NAME_CH = StrUtil.nullToStr(cache.get("USER_NAME_CH"));// 用户中文姓名
        TrSetData.APPSET_VER = StrUtil.nullToStr(cache.get("APPSET_VER"));// 设置版本
        TrSetData.GPS_TIME = StrUtil.nullToStr(cache.get("GPS_TIME"));// GPS-TIME
        TrSetData.GPS_DIST = StrUtil.nullToStr(cache.get("GPS_DIST"));// GPS-DIST

        TrSetData.HandleDate = StrUtil.nullToStr(cache.get("HandleDate"));
        TrSetData.HandleDateMobile = StrUtil.nullToStr(cache.get("HandleDateMobile"));
        TrSetData.LAST_DATE = StrUtil.nullToStr(cache.get("LAST_DATE"));// 上次登陆日期
        // A missing entry gives false. Otherwise the value's text is parsed, so a Boolean true or
        // the text true in any letter case gives true, and any other text gives false.
        TrSetData.IS_DATA_SYN = cache.get("IS_DATA_SYN") == null ? false : Boolean.valueOf(cache.get("IS_DATA_SYN").toString()).booleanValue();
        TrSetData.URL_TYPE = StrUtil.nullToStr(cache.get("URL_TYPE"));// URL_TYPE
        TrSetData.URL_INDEX = StrUtil.nullToInt(cache.get("URL_INDEX"));// URL_INDEX
    }

    /**
     * 数据都存储在这个hash表中，获取里面的key，可以找到所有的对应变量
     *
     * @return
     */
    public static HashMap<String, Object> getAllCache() {
        // Builds a new map on each call. IS_DATA_SYN is stored as a Boolean and URL_INDEX as an
        // Integer, and setAllCache converts both back.
        HashMap<String, Object> cache = new HashMap<>();
        cache.put("USER_ID", TrSetData.USER_ID);
        cache.put("WSID", TrSetData.WSID);
        cache.put("Mobile", TrSetData.Mobile);
        cache.put("WSName", TrSetData.WSName);
        cache.put("RoleID", TrSetData.RoleID);
        cache.put("UserType", TrSetData.UserType);
        cache.put("USER_NAME", TrSetData.USER_NAME);// 用户名
        cache.put("LOGIN_NAME", TrSetData.LOGIN_NAME);// 登陆用户名
        cache.put("PASS_WORD", TrSetData.PASS_WORD);// 用户密码
        cache.put("LAND_ID", TrSetData.LAND_ID);// 语言
        cache.put("APP_URL", TrSetData.APP_URL);// 跳转的登陆路径
        cache.put("UPDATETIME", TrSetData.UPDATETIME);// UPDATETIME

        cache.put("REM_PASSWD", TrSetData.REM_PASSWD);// 记住密码
        cache.put("USER_NAME_CH", TrSetData.USER_NAME_CH);// 用户中文姓名
        cache.put("APPSET_VER", TrSetData.APPSET_VER);// 设置版本
        cache.put("GPS_TIME", TrSetData.GPS_TIME);// GPS-TIME
        cache.put("GPS_DIST", TrSetData.GPS_DIST);// GPS-DIST
        cache.put("setDB", TrSetData.setDB);
        cache.put("userDB", TrSetData.userDB);
        cache.put("setTable", TrSetData.setTable);
        cache.put("HandleDate", TrSetData.HandleDate);
        cache.put("HandleDateMobile", TrSetData.HandleDateMobile);
        cache.put("IS_DATA_SYN", TrSetData.IS_DATA_SYN);
        cache.put("LAST_DATE", TrSetData.LAST_DATE);// 上次登陆日期
        cache.put("URL_TYPE", TrSetData.URL_TYPE);
        cache.put("URL_INDEX", TrSetData.URL_INDEX);
        return cache;
    }

    /**
     * 检查是否取不到当前登陆用户名（需要重新登陆）
     *
     * @return
     */
    public static boolean checkLoginActivity() {
        // A true result means no user name is loaded, so the caller has to go back to login.
        if ("".equals(StrUtil.nullToStr(TrSetData.USER_NAME))) {
            System.out.println("得不到TrSetData.USER_NAME");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置服务器时间
     *
     * @param handleDate
     */
    public static void setHandleDate(String handleDate) {
        HandleDate = handleDate;//设置服务器时间
        // The phone time is captured even when handleDate is empty; gettHandleDate then ignores it
        // because it checks HandleDate first.
        HandleDateMobile = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");//记录手机时间
        System.out.println("设置服务器时间" + HandleDate);
        // Only a non-empty server time is written, so a call with an empty value keeps the last
        // stored value for getHandleDateBySharedPreferences.
        if (!"".equals(StrUtil.nullToStr(HandleDate))) {
            SharedPreferences sp = WSApplication.context.getSharedPreferences(SharedPreferences_db, Context.MODE_PRIVATE);
            SharedPreferences.Editor myeditor = sp.edit();
            myeditor.putString("HandleDate", handleDate);
            myeditor.commit();
        }
    }

    /**
     * 从SharedPreferences中取出时间
     *
     * @return
     */
    public static Date getHandleDateBySharedPreferences() {
        SharedPreferences sp = WSApplication.context.getSharedPreferences(SharedPreferences_db, Context.MODE_PRIVATE);
        // A missing key yields null, which is passed straight to DateUtil.getDate.
        String localHandleDate = sp.getString("HandleDate", null);
        return DateUtil.getDate(localHandleDate);
    }

    public static Date gettHandleDate() {
        System.out.println("取得服务器时间" + HandleDate);
        Date thandleDate = new Date();
        // With no server time known, the phone's current time is returned.
        if ("".equals(StrUtil.nullToStr(HandleDate))) {
            return thandleDate;
        } else {
            Date dateServer = DateUtil.getDate(HandleDate);
            Date dateMobil = DateUtil.getDate(HandleDateMobile);
            // Example: a server time of 10:00:00 with a recorded phone time of 09:55:00, read at
            // 09:57:00, gives cha = 120000 ms and a result of 10:02:00.
            long cha = thandleDate.getTime() - dateMobil.getTime();
            // 86400000 ms is one day. A larger jump in either direction, such as the phone clock
            // being moved by two days, drops the offset and returns the phone time.
            if (Math.abs(cha) > 24 * 60 * 60 * 1000) {
                return thandleDate;//相差超过一天，直接用手机时间
            }
            thandleDate.setTime((dateServer.getTime() + cha));
            return thandleDate;
        }
    }

    /**
     * 打印所有登陆信息
     */
    public static void printAllInfo() {
        System.out.println(TrSetData.USER_NAME + "TrSetData.USER_NAME");
        System.out.println(TrSetData.setTable + "TrSetData.setTable");
        System.out.println(TrSetData.userDB + "TrSetData.userDB");
        System.out.println(TrSetData.setDB + "TrSetData.setDB");

        System.out.println(TrSetData.setDB + "TrSetData.setDB");
    }

    /**
     * 根据APP_URL，拼出来相应的系统更新路径
     *
     * @param appUrl
     * @return
     */
    public static String getAPP_HTTP_URL(String appUrl) {
        // The url_update string resource is a format pattern, and appUrl fills its placeholder.
        return String.format(WSApplication.context.getString(AppR.getString("url_update")), appUrl);
    }

    /**
     * 替换路径（在登陆前就调用），urlReplace格式为"原路径,新路径"
     *
     * @return
     */
    public static String getAPP_HTTP_URLByReplace(String url, String urlReplace) {
        String[] url_replace;
        if (!"".equals(urlReplace)) {
            url_replace = urlReplace.split(",");
            if (url_replace != null && url_replace.length > 1) {
                url = url.replaceFirst(url_replace[0], url_replace[1]);
            }
        }
        return url;
    }

    /**
     * 替换返回APP_HTTP_URL
     */
    public static void autoAPP_HTTP_URLByReplace(String url_replace) {
        APP_URL_REPLACE = url_replace;
        // Applies the rule to the current APP_HTTP_URL, so it must run after that URL is built;
        // calling it twice applies the rule twice.
        TrSetData.APP_HTTP_URL = getAPP_HTTP_URLByReplace(TrSetData.APP_HTTP_URL, APP_URL_REPLACE);
    }

    /**
     * 得到所有系统类参数
     */
    public static void getAllConfig() {
        // Order matters here. APP_URL must be read before APP_HTTP_URL is built, the replace rule
        // runs before the https switch, and USER_NAME must be loaded before the users query below.
        DBUtil dbSys = new DBUtil(getSysPathName(), setDB);
        TrSetData.USER_NAME = dbSys.getByKeyString(setTable, "set_code", "USER_NAME", "set_value");// 用户名
        TrSetData.LOGIN_NAME = dbSys.getByKeyString(setTable, "set_code", "LOGIN_NAME", "set_value");// 登陆用户名
        TrSetData.PASS_WORD = dbSys.getByKeyString(setTable, "set_code", "PASS_WORD", "set_value");// 登陆密码
        TrSetData.APP_URL = dbSys.getByKeyString(setTable, "set_code", "APP_URL", "set_value");
        TrSetData.APP_HTTP_URL = getAPP_HTTP_URL(APP_URL);
        TrSetData.autoAPP_HTTP_URLByReplace(StrUtil.nullToStr(dbSys.getByKeyString(setTable, "set_code", "APP_URL_REPLACE", "set_value")));
        TrSetData.LAND_ID = dbSys.getByKeyString(setTable, "set_code", "LAND_ID", "set_value");// 语言
        TrSetData.UPDATETIME = dbSys.getByKeyString(setTable, "set_code", "UPDATETIME", "set_value");
        TrSetData.REM_PASSWD = dbSys.getByKeyString(setTable, "set_code", "REM_PASSWD", "set_value");// 记住密码
        TrSetData.GPS_TIME = dbSys.getByKeyString(setTable, "set_code", "GPS_TIME", "set_value");
        TrSetData.GPS_DIST = dbSys.getByKeyString(setTable, "set_code", "GPS_DIST", "set_value");
        TrSetData.GPS_WaitTime = dbSys.getByKeyString(setTable, "set_code", "GPS_WaitTime", "set_value");

        TrSetData.HTTPS = dbSys.getByKeyString(setTable, "set_code", "HTTPS", "set_value");
        if ("Y".equals(TrSetData.HTTPS)) {
            TrSetData.APP_HTTP_URL = TrSetData.APP_HTTP_URL.replaceFirst("http://", "https://");
        }
        TrSetData.URL_TYPE = dbSys.getByKeyString(setTable, "set_code", "URL_TYPE", "set_value");
        TrSetData.URL_INDEX = StrUtil.nullToInt(dbSys.getByKeyString(setTable, "set_code", "URL_INDEX", "set_value"));
        // The user name is bound as a parameter rather than joined into the SQL text. When no row
        // matches, the user fields keep their previous values.
        String sql = "select * from users where " + "user_name=?";
        Cursor cur = dbSys.getRawSql(sql, new String[]{TrSetData.USER_NAME});
        if (cur != null) {
            if (cur.getCount() > 0) {
                // Only the first matching row is read.
                cur.moveToFirst();
                TrSetData.LAST_DATE = cur.getString(cur.getColumnIndex("last_date"));//上次登陆日期
                TrSetData.USER_NAME_CH = cur.getString(cur.getColumnIndex("name"));//中文名称
                TrSetData.ACCESS_TOKEN = cur.getString(cur.getColumnIndex("access_token"));
                TrSetData.WSID = cur.getString(cur.getColumnIndex("WSID"));
                TrSetData.WSName = cur.getString(cur.getColumnIndex("WSName"));
                TrSetData.Mobile = cur.getString(cur.getColumnIndex("Mobile"));
                TrSetData.DeptID = cur.getString(cur.getColumnIndex("DeptID"));//部门编号
                TrSetData.DeptName = cur.getString(cur.getColumnIndex("DeptName"));//部门名称
                TrSetData.RoleName = cur.getString(cur.getColumnIndex("RoleName"));

                //判断是否有UserType这一列
                int UserType_index = cur.getColumnIndex("UserType");
                // getColumnIndex returns -1 when a column is absent, so in a users table without
                // UserType or user_id those fields stay unchanged.
                if (UserType_index >= 0) {
                    TrSetData.UserType = cur.getString(UserType_index);//用户类别
                }
                int user_id_index = cur.getColumnIndex("user_id");//判断是否有user_id这一列
                if (user_id_index >= 0) {
                    TrSetData.USER_ID = cur.getString(cur.getColumnIndex("user_id"));
                }
            }
            // The cursor is closed whether or not a row matched.
            cur.close();
        }
        //从SharedPreferences里面读取变量
        TrSetData.ShowModuleid = StrUtil.nullToStr(SharedPreferencesCommUtil.getValue("ShowModuleid"));

    }

    /**
     * 在system.db数据库里面，获取上次登陆日期
     *
     * @param username 用户登陆名
     * @return
     */
    public static String getUserTime(String username) {
        DBUtil dbSys = TrSetData.getDbSys();
        // Reads last_date from the users row keyed by user_name, through a fresh system database
        // handle.
        String LastDate = dbSys.getByKeyString("users", "user_name", username, "last_date");
        return LastDate;
    }

    /**
     * 在system.db数据库里面，设置此ID用户的上次登陆日期
     *
     * @param username 用户登陆名
     * @param value    用户登陆日期
     * @return
     */
    public static String setUserTime(String username, String value) {
        DBUtil dbSys = TrSetData.getDbSys();

        // The method returns null after the update, so callers get no result from it.
        dbSys.updateColByKey("users", "user_name", username, "last_date", value);
        return null;
    }


    /**
     * 在system.db数据库里面，根据code，获取其value
     *
     * @param code 系统变量代码
     * @return
     */
    public static String getConfig(String code) {
        DBUtil dbSys = new DBUtil(TrSetData.getDbSysPathName());
        String mvalue = dbSys.getByKeyString(setTable, "set_code", code, "set_value");
        return mvalue;
    }

    /**
     * 在system.db数据库里面，根据code，设置其value
     *
     * @param code 系统变量代码
     * @return
     */
    public static boolean setConfigs(String[] code, String[] value) {
        DBUtil dbSys = new DBUtil(TrSetData.getSysPathName(), setDB);
        // Pairs code[i] with value[i], so value needs at least as many entries as code. Each pair
        // is a separate update, and true is returned in every case.
        for (int i = 0; i < code.length; i++) {
            dbSys.updateColByKey(setTable, "set_code", code[i], "set_value", value[i]);
        }

        return true;
    }

    /**
     * 在system.db数据库里面，根据code，设置其value
     *
     * @param code 系统变量代码
     * @return
     */
    public static boolean setConfig(String code, String value) {
        DBUtil dbSys = new DBUtil(TrSetData.getSysPathName(), setDB);

        // Updates set_value on the system_set row whose set_code equals code, then returns true in
        // every case.
        dbSys.updateColByKey(setTable, "set_code", code, "set_value", value);
        return true;
    }


    /**
     * 在user.db数据库里面，根据code，设置其value
     *
     * @param code 系统变量代码
     * @return
     */
    public static boolean setUserConfig(String code, String value) {
        // Works on the current user's user.db, so USER_NAME must be set and checkDbUser must have
        // run first.
        DBUtil dbUser = new DBUtil(TrSetData.getDbUserPathName());

        dbUser.updateColByKey(userSetTable, "set_code", code, "set_value", value);

        return true;
    }

    /**
     * 在user.db数据库里面，根据code，获取其value
     *
     * @param code 系统变量代码
     * @return
     */
    public static String getUserConfig(String code) {
        DBUtil dbUser = new DBUtil(TrSetData.getDbUserPathName());
        // Looks up set_value on the user_set row whose set_code equals code.
        String mvalue = dbUser.getByKeyString(userSetTable, "set_code", code, "set_value");
        return mvalue;
    }

}
