/*
 * Selectable id/name entry with selFlag, selFlagDef and a spare generic payload, plus static
 * helpers that read or set selection across a list; each helper throws on a null list.
 */
package com.miterex.dms.model.v2;

import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.List;

public class BaseValueV2<T> implements Serializable{

    public String id;
    public String name;
    public boolean selFlag;
    public boolean selFlagDef;

    public T otherData;//备用 缓存数据


    public BaseValueV2(){}

    public BaseValueV2(String id,String name){
        this.id = id;
        this.name = name;
    }

    /**
     * Copies selFlag into selFlagDef as well, so both flags start equal.
     */
    public BaseValueV2(String id,String name,boolean selFlag){
        this.id =id;
        this.name = name;
        this.selFlag=selFlag;
        this.selFlagDef=selFlag;
    }
    public BaseValueV2(String id,String name,boolean selFlag,boolean selFlagDef){
        this.id =id;
        this.name = name;
        this.selFlag=selFlag;
        this.selFlagDef=selFlagDef;
    }


    public static BaseValueV2 getSingle(List<BaseValueV2> list){
        for(BaseValueV2 value:list){
            if (value.selFlag){
                return value;
            }
        }
        // With no selected entry or an empty list, a fresh entry with null id and name is
        // returned, never null.
        return new BaseValueV2();
    }

    public static BaseValueV2 getMulti(List<BaseValueV2> list){
        BaseValueV2 baseValue = new BaseValueV2();
        String id="";
        String name="";
        for(BaseValueV2 value:list){
            if (value.selFlag){
                // A comma goes in only once id text exists; e.g. selected (1,A) and (3,C) give id
                // "1,3" and name "A,C", and no selection gives two empty strings.
                if (id.length()>0){
                    id+=",";
                    name+=",";
                }
                id+= value.id;
                name+= value.name;
            }
        }
        baseValue.id=id;
        baseValue.name=name;
        return baseValue;
    }

    /**
     * Joins every entry in list order, selected or not.
     */
    public static BaseValueV2 getMultiNullToAll(List<BaseValueV2> list){
        BaseValueV2 baseValue = new BaseValueV2();
        String id="";
        String name="";


        for(BaseValueV2 value:list){

            if (id.length()>0){
                id+=",";
                name+=",";
            }
            id+= value.id;
            name+= value.name;

        }
        baseValue.id=id;
        baseValue.name=name;
        return baseValue;
    }

    public static void setSignValue(List<BaseValueV2> list,String signValue){
        for(BaseValueV2 value:list){
            // Every entry whose id equals signValue is selected, so duplicate ids all end up
            // selected; selFlagDef is never touched.
            if (StrUtil.nullToStr(value.id).equals(signValue)){
                value.selFlag=true;
            }else {
                value.selFlag = false;
            }
        }
    }



}
