package com.miterex.dms.ui.Data;

/**
 * Result of one box code lookup. OrderDate and ConfirmDate are kept as text, so parse them before
 * comparing dates.
 */
public class VerificationBoxCodeModel
    {
        /// <summary>
        /// 箱码
        /// </summary>
        public String TrayBarcode;

        /// <summary>
        /// 所属仓库
        /// </summary>
        public String WsName;

        /// <summary>
        /// 客户
        /// </summary>
        public String CustomerName;

        /// <summary>
        /// 产品名称
        /// </summary>
        public String MaterName;

        /// <summary>
        /// 订单日期
        /// </summary>
        public String OrderDate;

        /// <summary>
        /// 核销日期
        /// </summary>
        public String ConfirmDate;

        /// <summary>
        /// 批次号
        /// </summary>
        public String batchno;

    }
