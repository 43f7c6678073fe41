-- user.db 模板：打包为 res/raw/user（由 build_db.py 生成），登录时由 TrSetData.checkDbUser 拷贝到用户目录，
-- 再由 LocalDBPatch（dbConfigs 中 user_db 项）从版本1升级：res/raw/user_patch2.sql 建其余各表。
CREATE TABLE user_set (set_code TEXT PRIMARY KEY, set_value TEXT);
INSERT INTO user_set (set_code, set_value) VALUES ('DB_VERSION', '1');
INSERT INTO user_set (set_code, set_value) VALUES ('homeParam', '');
INSERT INTO user_set (set_code, set_value) VALUES ('ImageUrlPath', '');
INSERT INTO user_set (set_code, set_value) VALUES ('ImageUrlPathEnd', '');
INSERT INTO user_set (set_code, set_value) VALUES ('headUrl', '');
