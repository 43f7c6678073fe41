/*
 * Maps each module button to a six-digit code string and a Chinese display label. The code is kept
 * in value, which can be read directly or through value(), and the label is kept in text. Both are
 * final and are set once by the constructor. The constants are declared in ascending code order,
 * so values() and ordinal() follow that order.
 */
package com.miterex.dms.model;

public enum ModuleBtnEnum {

    /**
     * Finding a constant from its code means scanning values(), because the enum keeps no map from
     * code to constant.
     */
    icon_delete("000012", "删除"),
    icon_save("000017", "保存"),
    icon_cancel("000020", "取消"),
    icon_edit("000026", "编辑"),
    icon_dayin("000027", "打印"),
    icon_submit("000028", "审核"),
    icon_sort("000036", "排序"),
    icon_chexiao("000040", "撤销"),
    icon_reject("000044", "拒绝"),
    icon_dixiao("000048", "作废"),
    icon_market("000049", "统计"),
    icon_qishen("000059", "弃审"),
    icon_piliangshanchu("000067", "终止"),
    icon_shenhefahuo("000079", "审核并入库"),
    icon_kehufenxi("000080", "客户分析"),
    icon_ditumoshi("000081", "地图模式"),
    icon_xinzengkehu("000082", "新增客户"),
    icon_beiwanglu("000083", "备忘录"),
    icon_shoujidingdan("000084", "手机订单"),
    icon_tijiao("000085", "提交"),
    icon_baifanglishi("000086", "拜访历史"),
    icon_zhangdanmingxi("000087", "账单明细"),
    icon_andanjiesuan("000088", "按单结算"),
    icon_duizhangdan("000089", "对账单"),
    icon_lijishoukuan("000090", "立即收款"),
    icon_yingshou("000091", "应收"),
    icon_lishidingdan("000092", "历史订单"),
    icon_xiugai("000093", "修改"),
    icon_lijifahuo("000094", "立即发货"),
    icon_lishidinggoudingdan("000095", "历史订购订单"),
    icon_lijishouhuo("000096", "立即收货"),
    icon_zhijiechuku("000097", "直接出库"),
    icon_lishidanju("000098", "历史单据"),
    icon_zhijieruku("000099", "直接入库"),
    icon_lishipeisongdan("000100", "历史配送单"),
    icon_xuanzhetianjia("000101", "选择添加"),
    icon_shaomatianjia("000102", "扫码添加"),
    icon_lishishouhuodan("000103", "历史退货收货单"),
    icon_wancheng("000104", "完成"),
    icon_wodeshenpi("000105", "我的审批"),
    icon_chakankaoqing("000106", "查看考勤统计"),
    icon_wofaqide("000107", "我发起的"),
    icon_qingjia("000108", "请假"),
    icon_chaosongwode("000109", "抄送我的"),
    icon_kaoqingrili("000110", "考勤日历"),
    icon_chakanjilu("000111", "查看记录"),
    icon_tongyi("000112", "同意"),
    icon_lishifeiyongshenqing("000113", "历史费用申请"),
    icon_lishigaijia("000114", "历史改价申请"),
    icon_lishidaohuo("000115", "历史到货单"),
    icon_lishituihuo("000116", "历史退货单"),
    icon_shenhebingchuku("000117", "审核并出库"),
    icon_lishizhuangche("000118", "历史装车"),
    icon_xinzengzhuangche("000119", "新增装车单"),
    icon_huoqupeisong("000120", "获取配送商品"),
    icon_lishixieche("000121", "历史卸车"),
    icon_lijixieche("000122", "立即卸车"),
    icon_chakanxiangqing("000123", "查看详情"),
    icon_lijifukuan("000124", "立即结算"),
    icon_lishidiaobo("000125", "历史调拨"),
    icon_bohui("000126", "驳回"),
    icon_zoufanglishi("000127", "走访历史"),
    icon_tijiaoshenqing("000128", "提交申请"),
    icon_tongguo("000129", "通过"),
    icon_queding("000130", "确定"),
    icon_chakandigndanxiangqing("000131", "查看订单详情"),
    icon_querenxieche("000132", "确认卸车"),
    icon_zaicicaigou("000133", "再次采购"),
    icon_tianjia("000134", "添加"),
    icon_saomiaotiaoma("000135", "扫描条码"),
    icon_dingdantongji("000136", "订单统计"),
    icon_jihuagli("000137", "计划管理"),
    icon_xiugaishenqing("000138", "修改申请"),
    icon_lishishiwuzhekou("000140", "历史实物折扣"),
    icon_fuzhixinzeng("000141", "复制新增"),
    /**
     * The semicolon ends the constant list. A new button needs a code not already used here if
     * code lookups are to stay unambiguous.
     */
    icon_biaoqian("000149", "标签");

    /**
     * Zero-padded six-digit code string that identifies the button. Each constant shown has its
     * own code.
     */
    public final String value;

    /**
     * Chinese label shown for the button. Some labels repeat across different constants, so the
     * label alone does not identify a button.
     */
    public final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    ModuleBtnEnum(String value, String text) {
        // Both fields are final, so each constant's code and label are fixed once the enum class
        // is loaded.
        this.value = value;
        this.text = text;
    }

    /**
     * Returns the same string as the public value field, so callers may use either one.
     */
    public String value() {
        return this.value;
    }
}
