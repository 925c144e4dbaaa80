package com.telvitor.browser.downcenter_structure;

public class y_UiStatusDefine {

    /**
     * Because this is true, the assertion in getStatusClass never fires.
     */
    static final boolean assertEnabled = true;

    public y_UiStatusDefine() {
    }

    //生成状态
    public static int toUiStatus(int dataStatusNow) {
        int type = getStatusClass(dataStatusNow);
        switch (type) {
            case 1: {
                return 0;
            }
            case 2: {
                return getSubStatus2(dataStatusNow);
            }
            case 4: {
                return getSubStatus4(dataStatusNow);
            }
            case 16: {
                int errcode_int = getErrorCode(dataStatusNow);
                return errcode_int;
            }
            default:
                return 0;
        }
    }

    //看下属于什么等级
    public static int getStatusClass(int status) {
        // Any status not listed, including error codes such as 4xx, is put in class 16.
        switch (status) {
            case 200: {
                return 8;
            }
            case 188: {
                return 4;
            }
            case 191:
            case 192: {
                return 2;
            }
            case 196: {
                return 4;
            }
            case 193: {
                return 2;
            }
            case 194:
            case 195: {
                return 4;
            }
            case 197: {
                return 4;
            }
            case 189:
            case 190: {
                return 1;
            }
            default:
                if (!assertEnabled && !p_Downloads.a_Downloads.isStatusError(status))
                    throw new AssertionError();
                return 16;
        }
    }

    //状态等级为2时，转大UI下的具体显示
    public static int getSubStatus2(int status) {
        // Only 191 and 193 differ; every other status, including 194, shows as 2.
        switch (status) {
            case 191: {
                return 1;
            }
            case 192:
            case 194:
            default: {
                return 2;     //UI相关
            }
            case 193: {
                return 3;     //UI相关
            }
        }
    }

    //状态等级为4时，转大UI下的具体显示
    public static int getSubStatus4(int status) {
        // 188 and 194 both fall through to 14.
        switch (status) {
            case 195: {
                return 11;
            }
            case 196: {
                return 12;
            }
            case 197: {
                return 13;
            }
        }
        return 14;
    }

    //获取错误码
    public static int getErrorCode(int dataStatuuuuus) {
        // 493 and 494 are the codes v_StopRequestException uses for redirects and other unhandled
        // responses; both show as 1002.
        switch (dataStatuuuuus) {
            case 488:
                return 1009;
            case 489:
                return 1008;
            case 492: {
                return 1001;
            }
            case 493:
            case 494: {
                return 1002;
            }
            case 495: {
                return 1004;
            }
            case 497: {
                return 1005;
            }
            case 198: {
                return 1006;
            }
            case 199: {
                return 1007;
            }
        }
        // Error statuses that are not client errors become 1003; all remaining values become 1000.
        if (p_Downloads.a_Downloads.isStatusError(dataStatuuuuus) && !p_Downloads.a_Downloads.isStatusClientError(dataStatuuuuus)) {
            return 1003;
        } else {
            return 1000;
        }
    }

}
