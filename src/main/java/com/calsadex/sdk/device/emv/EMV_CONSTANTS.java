/*
 * Groups int constants into nested static classes, one per kind of value: transaction types,
 * parameter operations, account types, operation results and online results. The classes hold only
 * public static final int fields and no methods, so every value is a compile-time constant that
 * can serve as a switch case label. Operation results use 0 for success and negative numbers for
 * every other outcome, while transaction and online codes start at 0.
 */
package com.calsadex.sdk.device.emv;

public class EMV_CONSTANTS {
    /**
     * Standard types run 0 to 9 and then jump to hexadecimal blocks 0x20 (32), 0x30 (48) and 0x40
     * (64). The internal types start at 0xF0 (240), past every standard value, so the two groups
     * cannot collide.
     */
    public static class EMV_TRANSTYPE {
        public static final int EMV_TRANSTYPE_GOODS_SERVICES = 0;                // 商品服务
        public static final int EMV_TRANSTYPE_CASH = 1;                        // 现金
        public static final int EMV_TRANSTYPE_ADJUSTMENT_DEBIT = 2;                // 调整借记
        public static final int EMV_TRANSTYPE_CHEQUE_GUARANTEE = 3;                // 支票担保
        public static final int EMV_TRANSTYPE_CHEQUE_VERIFICATION = 4;        // 支票确认
        public static final int EMV_TRANSTYPE_EUROCHEQUE = 5;                    // Eurocheque
        public static final int EMV_TRANSTYPE_TRAVELLER_CHEQUE = 6;            // 旅行支票
        public static final int EMV_TRANSTYPE_LETTER_OF_CREDIT = 7;            // 信用证
        public static final int EMV_TRANSTYPE_GLRO = 8;                        // 直接转账(Giro)
        public static final int EMV_TRANSTYPE_GOODS_SERVICES_WITH_CASH = 9;    // 商品服务附带现金
        /**
         * Shares value 9 with EMV_TRANSTYPE_GOODS_SERVICES_WITH_CASH, so a 9 cannot be mapped back
         * to one name. A Java switch also cannot list both as case labels, because duplicate
         * constant labels do not compile.
         */
        public static final int EMV_TRANSTYPE_CASHBACK = 9;                    // 返现
        public static final int EMV_TRANSTYPE_RETURNS = 0x20;                    // 退货
        public static final int EMV_TRANSTYPE_DEPOSITS = 0x21;                    // 存款
        public static final int EMV_TRANSTYPE_ADJUSTMENT_CREDIT = 0x22;        // 调整贷记
        public static final int EMV_TRANSTYPE_CHEQUE_DEPOSIT_GUARANTEE = 0x23;// 担保支票存款
        public static final int EMV_TRANSTYPE_CHEQUE_DEPOSIT = 0x24;            // 支票存款
        public static final int EMV_TRANSTYPE_AVAILABLE_FUNDS_INQUIRY = 0x30;// 可用金额查询
        public static final int EMV_TRANSTYPE_BALANCE_INQUIRY = 0x31;            // 余额查询
        public static final int EMV_TRANSTYPE_TRANFER = 0x40;                    // 转账
        // 内部使用类型
        public static final int _EMV_TRANSTYPE_PBOCLOG = 0xF0;                    // 查看PBOC日志
        /**
         * Internal types run 0xF0 to 0xF5 without gaps, and 0xFF stands apart for the unrecognised
         * case; 0xF6 through 0xFE are unassigned.
         */
        public static final int _EMV_TRANSTYPE_READ_PAN = 0xF1;                        // 读取卡号
        public static final int _EMV_TRANSTYPE_READ_TRACK2 = 0xF2;                    // 读取二磁数据
        public static final int _EMV_TRANSTYPE_CL_INQUIRY = 0xF3;                // 非接触查询
        public static final int _EMV_TRANSTYPE_EC_INQUIRY = 0xF4;                // 电子现金查询
        public static final int _EMV_TRANSTYPE_LITE_FLOW = 0xF5;                // 快速交易
        public static final int _EMV_TRANSTYPE_UNKNOWN = 0xFF;                    // 未识别
    }

    /**
     * Operation codes are 1, 2 and 3; none is 0, so an int left at its default of 0 matches no
     * defined operation.
     */
    public static class ParamOper {
        public static final int ADD_PARAM = 1;
        public final static int DELETE_PARAM = 2;
        public final static int CLEAR_PARAM = 3;
    }

    /**
     * Non-default account types step by 0x10 (16, 32, 48), leaving 0 as the only value below 16.
     */
    public static class EMV_ACCOUNTTYPE {
        /**
         * 默认
         */
        public static final int EMV_ACCOUNT_DEFAULT = 0;
        /**
         * 储蓄账户
         */
        public static final int EMV_ACCOUNT_SAVINGS = 0x10;
        /**
         * 支票借记
         */
        public static final int EMV_ACCOUNT_CHEQUE_DEBIT = 0x20;
        /**
         * 信用账户
         */
        public static final int EMV_ACCOUNT_CREDIT = 0x30;
    }

    /**
     * Success is 0, and every other outcome is a distinct negative number from -1 to -7, so a test
     * for result < 0 catches every non-success value defined here.
     */
    public static class EMV_OPERRESULTS {
        /**
         * 操作有效
         */
        public static final int EMV_OPER_OK = 0;
        /**
         * 用户取消
         */
        public static final int EMV_OPER_CANCEL = -1;
        /**
         * 操作返回
         */
        public static final int EMV_OPER_BACK = -2;
        /**
         * 操作退出
         */
        public static final int EMV_OPER_QUIT = -3;
        /**
         * 操作超时
         */
        public static final int EMV_OPER_TIMEOUT = -4;
        /**
         * 用户旁路
         */
        public static final int EMV_OPER_BYPASS = -5;
        /**
         * 功能暂不支持或指定功能数据不存在
         */
        public static final int EMV_OPER_UNSUPPORTED = -6;
        /**
         * 上报应用处理
         */
        public static final int EMV_OPER_REPORT_APP = -7;
    }


    /**
     * 联机结果
     */
    public static class EMV_ONLINERESULTS {
        // 未联机
        public static final int EMV_ONLINE_NOT = 0x00;
        // 联机失败
        public static final int EMV_ONLINE_FAIL = 0x01;
        // 联机成功
        public static final int EMV_ONLINE_SUCC_ACCEPT = 0x02;
        // 联机拒绝
        public static final int EMV_ONLINE_SUCC_DENIAL = 0x03;
        // 联机转人工
        public static final int EMV_ONLINE_SUCC_ISSREF = 0x04;
        // 第二次GAC返回AAC
        public static final int _EMV_2GAC_AAC = 0x05;
    }
}
