package com.miterex.dms.ui.Data;

public class VerificationBoxCodeTrace
    {
        /// <summary>
        /// 类型
        /// </summary>
        public String ordertypeName;

        /**
         * This has no label of its own; ordertypeName above holds the name of the type.
         */
        public String ordertype;

        /// <summary>
        /// 仓库
        /// </summary>
        public String WSName;

        /// <summary>
        /// 客户
        /// </summary>
        public String CustomerName;

        /// <summary>
        /// 日期
        /// </summary>
        public String Date;

        /// <summary>
        /// 箱码
        /// </summary>
        public String Code;
    }
