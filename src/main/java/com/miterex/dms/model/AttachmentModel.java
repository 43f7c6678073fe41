package com.miterex.dms.model;

import java.io.Serializable;

public class AttachmentModel implements Serializable {

    public String attName;
    public String attUrl;
    public String photoAbsUrl;
    public String attType;//"0图片，1视屏，2语音"；

    /**
     * atturl differs from attUrl only in case, and both are kept as separate fields.
     */
    public String atturl;// 字段一样,不知道用哪个


}
