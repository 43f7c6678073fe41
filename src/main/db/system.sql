-- system.db：APP级设置库，打包为 res/raw/system（由 build_db.py 生成），首次启动由 TrSetData.checkDbSys 拷贝到存储。
-- 版本行 DB_VERSION 供 LocalDBPatch（dbConfigs 中 system_db 项）读取。
CREATE TABLE system_set (set_code TEXT PRIMARY KEY, set_value TEXT, list_values TEXT);
CREATE TABLE users (user_name TEXT, user_urlindex TEXT, user_id TEXT, name TEXT, pass_word TEXT, last_lan TEXT, access_token TEXT, Mobile TEXT, DeptID TEXT, DeptName TEXT, WSID TEXT, WSName TEXT, RoleID TEXT, RoleName TEXT, UserType TEXT, last_date TEXT, user_icon TEXT);
INSERT INTO system_set (set_code, set_value) VALUES ('DB_VERSION', '1');
INSERT INTO system_set (set_code, set_value) VALUES ('USER_NAME', '');
INSERT INTO system_set (set_code, set_value) VALUES ('LOGIN_NAME', '');
INSERT INTO system_set (set_code, set_value) VALUES ('PASS_WORD', '');
INSERT INTO system_set (set_code, set_value) VALUES ('REM_PASSWD', '');
INSERT INTO system_set (set_code, set_value) VALUES ('APP_URL', '');
INSERT INTO system_set (set_code, set_value) VALUES ('APP_URL_REPLACE', '');
INSERT INTO system_set (set_code, set_value) VALUES ('URL_TYPE', '');
INSERT INTO system_set (set_code, set_value) VALUES ('URL_INDEX', '0');
INSERT INTO system_set (set_code, set_value) VALUES ('HTTPS', '');
INSERT INTO system_set (set_code, set_value, list_values) VALUES ('LAND_ID', '1', '1,简体中文;2,English;10,Tiếng Việt');
INSERT INTO system_set (set_code, set_value) VALUES ('UPDATETIME', '');
INSERT INTO system_set (set_code, set_value) VALUES ('GPS_TIME', '');
INSERT INTO system_set (set_code, set_value) VALUES ('GPS_DIST', '');
INSERT INTO system_set (set_code, set_value) VALUES ('GPS_WaitTime', '');
