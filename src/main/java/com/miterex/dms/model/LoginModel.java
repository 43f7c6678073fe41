/*
 * Carries the result of a login: the user's identity, department, WSID and WSName, role, image
 * base path and photo path, user type, the app-version update notice, a home page address and
 * printer settings. Every field except isChangedOriPwd is private, with a getter and setter pair
 * that only reads or assigns it, so nothing here parses, defaults or validates values. Flags such
 * as isForcedUpdate and isSpecialws are strings, so callers compare them by value and must treat
 * null as unset.
 */
package com.miterex.dms.model;

public class LoginModel {
    private  String UserId;
    private  String UserName;
    private  String REM_PASSWD;
    private  String Mobile;
    private  String Name;
    private  String DeptID;
    private  String DeptName;
    private  String WSID;
    private  String WSName;
    private String RoleID;
    private String RoleName;
    private String ImageUrlPath;
    private  String UserType;
    /**
     * A relative path, so on its own it cannot be loaded; it needs a base address, which this
     * class does not combine with it.
     */
    private  String UserPhoto;//用户头像文件相对路径
    /**
     * The version fields are plain strings, and this class neither compares vernumber with the
     * installed version nor interprets isForcedUpdate, so any such decision is made outside it.
     */
    private  String vernumber ;//版本号
    private  String vertitle ;//版本标题
    private  String verContent ;//更新说明
    private  String isForcedUpdate ;//是否强制更新
    private  String bundleid ;//用那个平台 ios android
    private  String updateurl ;//下载地址
    private String homepageurl;
    /**
     * printmodel, modeltype and printerpar1 to printerpar3 are stored as given, with no meaning
     * fixed here; what each parameter does depends on the code that reads it.
     */
    private String printmodel;
    private String modeltype;
    private String printerpar1;
    private String printerpar2;
    private String printerpar3;
    private String isSpecialws; /// 是否小程序用户 1：小程序用户
    /**
     * A public int with no accessor, read and written directly; it is 0 when not set, which
     * matches the not-changed code.
     */
    public int isChangedOriPwd; /// 是否修改过初始密码，0未修改 1已经修改

    public String getREM_PASSWD() {
        return REM_PASSWD;
    }

    public void setREM_PASSWD(String REM_PASSWD) {
        this.REM_PASSWD = REM_PASSWD;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        // The parameter is userId in lower camel case, so this bare assignment reaches the UserId
        // field without needing this.
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDeptID() {
        return DeptID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public String getWSID() {
        return WSID;
    }

    public void setWSID(String WSID) {
        // The parameter shares the field's name, so this. is required; a bare WSID = WSID would
        // assign the parameter to itself and leave the field unchanged.
        this.WSID = WSID;
    }

    public String getWSName() {
        return WSName;
    }

    public void setWSName(String WSName) {
        this.WSName = WSName;
    }

    public String getRoleID() {
        return RoleID;
    }

    public void setRoleID(String roleID) {
        RoleID = roleID;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getImageUrlPath() {
        return ImageUrlPath;
    }

    public void setImageUrlPath(String imageUrlPath) {
        ImageUrlPath = imageUrlPath;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    public String getVernumber() {
        return vernumber;
    }

    public void setVernumber(String vernumber) {
        this.vernumber = vernumber;
    }

    public String getVertitle() {
        return vertitle;
    }

    public void setVertitle(String vertitle) {
        this.vertitle = vertitle;
    }

    public String getVerContent() {
        return verContent;
    }

    public void setVerContent(String verContent) {
        this.verContent = verContent;
    }

    public String getIsForcedUpdate() {
        return isForcedUpdate;
    }

    public void setIsForcedUpdate(String isForcedUpdate) {
        this.isForcedUpdate = isForcedUpdate;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public String getHomepageurl() {
        return homepageurl;
    }

    public void setHomepageurl(String homepageurl) {
        this.homepageurl = homepageurl;
    }

    public String getPrintmodel() {
        return printmodel;
    }

    public void setPrintmodel(String printmodel) {
        this.printmodel = printmodel;
    }

    public String getModeltype() {
        return modeltype;
    }

    public void setModeltype(String modeltype) {
        this.modeltype = modeltype;
    }

    public String getPrinterpar1() {
        return printerpar1;
    }

    public void setPrinterpar1(String printerpar1) {
        this.printerpar1 = printerpar1;
    }

    public String getPrinterpar2() {
        return printerpar2;
    }

    public void setPrinterpar2(String printerpar2) {
        this.printerpar2 = printerpar2;
    }

    public String getPrinterpar3() {
        return printerpar3;
    }

    public void setPrinterpar3(String printerpar3) {
        this.printerpar3 = printerpar3;
    }

    public String getIsSpecialws() {
        return isSpecialws;
    }

    public void setIsSpecialws(String isSpecialws) {
        this.isSpecialws = isSpecialws;
    }
}
