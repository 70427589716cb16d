/*
 * Defines int status codes for EMV processing, split by sign and size into bands that do not
 * overlap. Zero means success and negative values are errors: -1 for failure, -100 to -126 for
 * general EMV errors, -300 to -329 for card interaction, then one block per processing stage at
 * -1100, -1200 and so on down to -2001. Positive values 1 to 41 name processing states and
 * requests, and 100 to 118 name transaction outcomes. All fields are public static final ints with
 * no methods, so they are compile-time constants usable as switch labels and comparable with ==.
 */
package com.calsadex.sdk.device.emv;

/**
 * A code's stage block can be read with Java's truncating integer division by 100. For example,
 * -1437 / 100 gives -14, the -1400 block, and -329 / 100 gives -3, the -300 block. Success 0 and
 * failure -1 both divide to 0, so those two have to be compared by exact value. The blocks contain
 * gaps, such as -1223 and -1224, everything in -1501 to -1599 and -1701 to -1799, and 27, 28, 30,
 * 31 and 37 to 39 among the states. An unlisted number inside a band is therefore not a defined
 * code.
 */
public class EMV_STATUS {
    // SDK系统错误值
    /**
     * 操作成功
     */
    public static final int EMV_OK = 0;
    /**
     * 操作失败
     */
    public static final int EMV_FAIL = -1;
    // EMV错误值
    /**
     * io error
     */
    public static final int EMV_ERR = -100;
    /**
     * 端口错误
     */
    public static final int EMV_NULPORTING = -101;
    /**
     * 获取终端配置参数错误
     */
    public static final int EMV_GETTERMPARAMERR = -102;
    /**
     * 获取终端应用列表错误
     */
    public static final int EMV_GETTERMAPPSERR = -103;
    /**
     * 分配缓冲区错误
     */
    public static final int EMV_ALLOCBUFFERERR = -104;
    /**
     * 未初始化
     */
    public static final int EMV_UNINITIALIZED = -105;
    /**
     * 非空闲状态
     */
    public static final int EMV_NONIDLE = -106;
    /**
     * 交易金额超限
     */
    public static final int EMV_AMOUNTOVER = -107;
    /**
     * 金额0检查错误
     */
    public static final int EMV_AMOUNTZERO = -108;
    /**
     * 无qPBOC卡片
     */
    public static final int EMV_QPBOCUNSUPPORTED = -109;
    /**
     * 返回卡片类型错误
     */
    public static final int EMV_CARDTYPEILL = -110;
    /**
     * 交易处理过
     */
    public static final int EMV_PROCESSOVER = -111;
    /**
     * 未知状态处理
     */
    public static final int EMV_UNKNOWNSTATUS = -112;
    /**
     * 应用选择未处理
     */
    public static final int EMV_APPSELUNDONE = -113;
    /**
     * 未找到PBOC日志条目
     */
    public static final int EMV_PBOCLOGSFINOTFOUND = -114;
    /**
     * 未找到LOG FORMAT
     */
    public static final int EMV_PBOCLOGFMTNOTFOUND = -115;
    /**
     * 读日志记录错误
     */
    public static final int EMV_PBOCLOGRDRECFAILED = -116;
    /**
     * 日志记录无效
     */
    public static final int EMV_PBOCLOGRECNOINV = -117;// 0xFFFFFF8B
    /**
     * 不需要选择候选应用
     */
    public static final int EMV_SELCANDIDATENOTREQ = -118;
    /**
     * 不需要选择账户
     */
    public static final int EMV_SELACCOUNTNOTREQ = -119;
    /**
     * 不需要校验持卡人证件号
     */
    public static final int EMV_CHECKIDNOTREQ = -120;
    /**
     * 不需要填写联机密码
     */
    public static final int EMV_ONLINEPINNOTREQ = -121;
    /**
     * 不需要填写脱机密码
     */
    public static final int EMV_OFFLINEPINNOTREQ = -122;
    /**
     * 不需要确认跳过PIN输入
     */
    public static final int EMV_BYPASSPINNOTREQ = -123;
    /**
     * 不需要确认强制联機
     */
    public static final int EMV_FORCEONLINENOTREQ = -124;
    /**
     * 不需要确认是否继续联机
     */
    public static final int EMV_GOONLINENOTREQ = -125;
    /**
     * 不需要确认是否转人工
     */
    public static final int EMV_ISSREFERRALNOTREQ = -126;
    // 与终端交互后返回的重要错误
    // IC卡交互返回错误
    public static final int SDK_EMVBASE_EMV_ERR_BASE = -300;
    /**
     * The -300 block is written as plain literals rather than as SDK_EMVBASE_EMV_ERR_BASE minus an
     * offset, so editing the base leaves these codes unchanged; -329 simply equals the base minus
     * 29. The codes are listed in rising value from -329 toward -303. Seventeen of the twenty-nine
     * values from -301 to -329 are assigned, leaving -301, -302, -304, -306, -316, -317, -320 to
     * -324 and -326 free. Java reports no error when two constants share a value, so any new code
     * here must be checked against this list by hand.
     */
    public static final int SDK_EMV_TORN = -329;
    /**
     * 非接重试
     */
    public static final int SDK_EMV_TransTryAgain = -328;
    /**
     * 多应用需要持卡人选择
     */
    public static final int SDK_EMV_UserSelect = -327;
    /**
     * 请看手机
     */
    public static final int SDK_EMV_SeePhone = -325;
    /**
     * Has a near-namesake in EMV_SW_INTERFACE (106). This one is a negative error code and that
     * one is a positive transaction outcome, so a test against one never matches the other.
     * SDK_EMV_SeePhone (-325) pairs the same way with EMV_SEEPHONE (107) and
     * EMV_SEEPHONE_AUTH_DEVICE (118). All of them are plain ints, so nothing at compile time stops
     * a comparison against the wrong member of such a pair.
     */
    public static final int SDK_EMV_SwitchInterface = -319;
    /**
     * Neighbouring values in this block do not form wider ranges: -318 and -319 are adjacent, but
     * -320 to -324 are unassigned. A range test such as code <= -318 && code >= -324 therefore
     * matches only -318 and -319 among the defined codes.
     */
    public static final int SDK_EMV_ReadCardAgain = -318;
    /**
     * This code and SDK_EMV_CardBlock (-312) are separate values three apart, with -313 and -314
     * between them, so handling written for one does not cover the other. DA_CERTBLOCKED (-1452)
     * is a third, unrelated value in the data-authentication block.
     */
    public static final int SDK_EMV_AppBlock = -315;
    // 降级需要刷卡
    public static final int SDK_EMV_NeedMagCard = -314;
    // 超时
    public static final int SDK_EMV_AppTimeOut = -313;
    // 卡被锁定
    public static final int SDK_EMV_CardBlock = -312;
    // 取消交易
    public static final int SDK_EMV_CancelTrans = -311;
    // 拒绝交易
    public static final int SDK_EMV_NotAccept = -310;
    /**
     * Together with -307 and -305, this code is one of three Icc-named codes at odd values,
     * skipping -306 and -304. The stage blocks further down hold their own format and record
     * codes, such as AS_RECFMTILL (-1117), IA_GPORSPERR (-1206) and RD_RECORDILL (-1303). None of
     * those equals any of these three, so a check meant to cover both kinds must list each value
     * it needs.
     */
    public static final int SDK_EMV_IccDataRedund = -309;

    // 未选择应用
    public static final int SDK_EMV_NoAppSel = -308;
    /**
     * -307 lies between SDK_EMV_NoAppSel (-308) and the unassigned -306. Because the compiler
     * accepts any int literal here, giving a new constant -306 or -304 would compile even if
     * another field already used that value.
     */
    public static final int SDK_EMV_IccReturnErr = -307;
    /**
     * With SDK_EMV_TransTerminate (-303), -305 closes the block at its high end, leaving -301 and
     * -302 unused, so no defined code sits between the base -300 and -303. As a 32-bit two's
     * complement value, -305 is 0xFFFFFFFF minus 304 (0x130), giving 0xFFFFFECF, which is the form
     * it takes if printed as unsigned hex.
     */
    public static final int SDK_EMV_IccDataFormatErr = -305;
    // 交易结束
    public static final int SDK_EMV_TransTerminate = -303;
    // ---- 应用选择错误------------------------------------------------------------------------
    /**
     * 应用选择基础错误
     */
    public final static int AS_ERR = -1100;
    /**
     * 选择返回SW 6A81（功能不支持）。
     */
    public final static int AS_SELSW6A81 = -1101;
    /**
     * Select文件返回状态字错误。
     */
    public final static int AS_SELERR = -1102;
    /**
     * FCI数据格式错误。
     */
    public final static int AS_FCIFMTILL = -1103;
    /**
     * FCI数据中无6FTag。
     */
    public final static int AS_FCINO6F = -1104;
    /**
     * FCI中6FTag中无84Tag。
     */
    public final static int AS_FCINO84 = -1105;
    /**
     * 6F Tag的值域中无A5Tag。
     */
    public final static int AS_FCINOA5 = -1106;
    /**
     * FCI数据中无88Tag。
     */
    public final static int AS_FCINO88 = -1107;
    /**
     * 88Tag的值错误。
     */
    public final static int AS_FCI88VALILL = -1108;
    /**
     * FCI数据中无50Tag。
     */
    public final static int AS_FCINO50 = -1109;
    /**
     * FCI数据中无BF0C Tag。
     */
    public final static int AS_FCINOBF0C = -1110;
    /**
     * FCI中BF0C的值非法。
     */
    public final static int AS_FCIBF0CVALILL = -1111;
    /**
     * 9F38位置错误。
     */
    public final static int AS_POSERR9F38 = -1112;
    /**
     * 9F11位置错误。
     */
    public final static int AS_POSERR9F11 = -1113;
    /**
     * 9F12位置错误。
     */
    public final static int AS_POSERR9F12 = -1114;
    /**
     * 子TLV中BF0C重复。
     */
    public final static int AS_SUBDUPBF0C = -1115;
    /**
     * 读PBOC记录错误。
     */
    public final static int AS_RDRECERR = -1116;
    /**
     * 读PBOC记录返回数据格式错误。
     */
    public final static int AS_RECFMTILL = -1117;
    /**
     * 读PBOC无70Tag。
     */
    public final static int AS_RECNO70 = -1118;
    /**
     * 记录的70模板中含有9F12标签。
     */
    public final static int AS_REC70HAS9F12 = -1119;
    /**
     * 记录的70模板中含有42标签。
     */
    public final static int AS_REC70HAS42 = -1120;
    /**
     * 记录的70模板中含有5F50标签。
     */
    public final static int AS_REC70HAS5F50 = -1121;
    /**
     * 应用模板非法。
     */
    public final static int AS_APPTMPLILL = -1122;
    /**
     * 应用模板中未找到50Tag。
     */
    public final static int AS_APPTMPLNO50 = -1123;
    /**
     * 候选表中无匹配应用。
     */
    public final static int AS_NULCANDIDATE = -1124;
    /**
     * 应用选择错误。
     */
    public final static int AS_CANDIDATESELERR = -1125;
    /**
     * 无9F5D数据对象。
     */
    public final static int AS_NO9F5D = -1126;
    /**
     * 无9F4D数据对象。
     */
    public final static int AS_NO9F4D = -1127;
    /**
     * 获取AID参数错误。
     */
    public final static int AS_AIDPARGETERR = -1128;
    /**
     * 金额超限。
     */
    public final static int AS_PREPROCAMTOVER = -1129;
    /**
     * 终端金额为0。
     */
    public final static int AS_PREPROCAMTZERO = -1130;
    /**
     * 选择账户错误。
     */
    public final static int AS_SELACCOUNTERR = -1131;
    /**
     * The application-selection block runs without gaps from -1100 to -1135, so -1132 falls
     * between AS_SELACCOUNTERR (-1131) and AS_TERMINATE (-1133), and the next free value is -1136.
     * The name carries the same IADTC fragment as the heading inside the -1200 block, but
     * bucketing by value places this code with the -1100 selection codes. AS_TERMINATE (-1133) and
     * SDK_EMV_TransTerminate (-303) are separate values and need separate tests.
     */
    public final static int AS_IADTCREQAC = -1132;
    /**
     * 返回交易终止的错误值。
     */
    public final static int AS_TERMINATE = -1133;
    /**
     * FCI数据中无61Tag。
     */
    public final static int AS_FCINO61 = -1134;
    /**
     * 选择返回SW 6A82（文件未找到）。
     */
    public final static int AS_SELSW6A82 = -1135;
    // ---- 起始应用错误------------------------------------------------------------------------
    /**
     * 应用初始化基础错误
     */
    public final static int IA_ERR = -1200;
    /**
     * 无PDOL数据。
     */
    public final static int IA_NOPDOL = -1201;
    /**
     * PDOL中不存在数据对象9F66。
     */
    public final static int IA_PDOLNO9F66 = -1202;
    /**
     * PDOL打包错误。
     */
    public final static int IA_PDOLPACKERR = -1203;
    /**
     * GPO返回SW 6985。
     */
    public final static int IA_GPOSW6985 = -1204;
    /**
     * GPO返回状态字错误。
     */
    public final static int IA_GPOSWERR = -1205;
    /**
     * GPO返回数据格式错误。
     */
    public final static int IA_GPORSPERR = -1206;
    /**
     * GPO返回数据中无80Tag。
     */
    public final static int IA_GPORSP80 = -1207;
    /**
     * GPO返回数据80Tag长度错误。
     */
    public final static int IA_GPORSP80LENERR = -1208;
    /**
     * GPO返回77数据无AIP(82)。
     */
    public final static int IA_GPORSP77NOAIP = -1209;
    /**
     * GPO返回数据82Tag长度错误。
     */
    public final static int IA_GPORSP77AIPLENERR = -1210;
    /**
     * GPO返回77数据无AFL。
     */
    public final static int IA_GPORSP77NOAFL = -1211;
    /**
     * GPO返回数据94长度无效。
     */
    public final static int IA_GPORSP77AFLLENERR = -1212;
    /**
     * GPO返回数据中有非预期Tag。
     */
    public final static int IA_GPORSPUNEXPECTTAG = -1213;
    // ----IADTC返回数据正确性检查
    /**
     * 无发卡行应用数据。
     */
    public final static int IA_NOIAD = -1214;
    /**
     * 77中找不到9f_36.
     */
    public final static int IA_GPORSPNOATC = -1215;
    /**
     * 9f_36长度错误。
     */
    public final static int IA_GPORSPATCLENERR = -1216;
    /**
     * 77中找不到9f_26
     */
    public final static int IA_GPORSPNOAC = -1217;
    /**
     * 9f_26长度错误
     */
    public final static int IA_GPORSPACLENERR = -1218;
    /**
     * ATC位置错误。
     */
    public final static int IA_POSERRATC = -1219;
    /**
     * -1220 lies in the run from -1214 to -1222. The block then skips -1223 and -1224, jumping
     * from IA_AFLERR (-1222) to IA_DATADUPLICATION (-1225). The trailing hex remarks in this class
     * are 32-bit two's complement forms: -1226 is 0xFFFFFFFF minus 1225 (0x4C9), giving
     * 0xFFFFFB36, and -117 likewise gives 0xFFFFFF8B. These forms let a code printed as unsigned
     * hex be matched to its name.
     */
    public final static int IA_NOT2EQU = -1220;
    /**
     * GPO返回数据中无AFL。
     */
    public final static int IA_NOAFL = -1221;
    /**
     * AFL错误。
     */
    public final static int IA_AFLERR = -1222;
    /**
     * GPO返回数据与tag 82 9f36 9f26或者其它Tag重复
     */
    public final static int IA_DATADUPLICATION = -1225;
    /**
     * PDOL数据错误。
     */
    public final static int IA_PDOLDATAERR = -1226;// 0xFFFFFB36
    // ---- 读记录错误------------------------------------------------------------------------
    /**
     * 读记录基础错误
     */
    public final static int RD_ERR = -1300;
    /**
     * Tag94数据非法。
     */
    public final static int RD_AFLILL = -1301;
    /**
     * 读记录指令错误。
     */
    public final static int RD_READRECORDERR = -1302;
    /**
     * 记录数据不合法。
     */
    public final static int RD_RECORDILL = -1303;
    /**
     * 记录数据处理错误。
     */
    public final static int RD_SAVEDATAERR = -1304;
    /**
     * 无PAN(5A)数据。
     */
    public final static int RD_NOPAN = -1305;
    /**
     * 没有8c数据对象
     */
    public final static int RD_NOCDOL1 = -1306;
    /**
     * 没有8d数据对象
     */
    public final static int RD_NOCDOL2 = -1307;
    /**
     * 5F24(失效日期)错误
     */
    public final static int RD_5F24ERR = -1308;
    /**
     * 5F25(生效日期)错误
     */
    public final static int RD_5F25ERR = -1309;
    /**
     * 必备数据检查错误
     */
    public final static int RD_CHECKMANDATORYDATAERR = -1310;
    /**
     * MSD中ATC长度错误。
     */
    public final static int RD_MSD_ATC_LENERR = -1311;
    // ---- 数据鉴定错误------------------------------------------------------------------------
    /**
     * 未开始数据认证。
     */
    public final static int DA_ERR = -1400;
    /**
     * Read Record返回没有数据记录
     */
    public final static int DA_READRECORDFAIL = -1401;
    /**
     * 无CA公钥索引。
     */
    public final static int DA_NOCAPKI = -1402;
    /**
     * 未找到CA公钥
     */
    public final static int DA_CAPKNOTFOUNT = -1403;
    /**
     * CA公钥算法错误。
     */
    public final static int DA_CAPKALGERR = -1404;
    /**
     * CA公钥已过期
     */
    public final static int DA_CAPKEXPIRED = -1405;
    /**
     * CA公钥校验错误
     */
    public final static int DA_CAPKCHKERR = -1406;
    /**
     * 无发卡行公钥证书
     */
    public final static int DA_NOISSPKCERT = -1407;
    /**
     * 无发卡行公钥指数
     */
    public final static int DA_NOISSPKEXP = -1408;
    /**
     * 无IC卡公钥证书(9F46)
     */
    public final static int DA_NOICCPKCERT = -1409;
    /**
     * 无IC卡公钥指数
     */
    public final static int DA_NOICCPKEXP = -1410;
    /**
     * 无DDOL。
     */
    public final static int DA_NODDOL = -1411;
    /**
     * 无默认DDOL
     */
    public final static int DA_NODEFDDOL = -1412;
    /**
     * DDOL中无9F37
     */
    public final static int DA_DDOLNO9F37 = -1413;
    /**
     * DDOL打包错误
     */
    public final static int DA_DDOLPACKERR = -1414;
    /**
     * 内部认证错误。
     */
    public final static int DA_IAUTHERR = -1415;
    /**
     * 内部认证响应返回错误。
     */
    public final static int DA_IAUTHRSPERR = -1416;
    /**
     * 内部认证返回80Tag长度错误。
     */
    public final static int DA_IAUTHRSP80LENERR = -1417;
    /**
     * 内部认证返回77无SDAD
     */
    public final static int DA_IAUTHRSP77NOSDAD = -1418;
    /**
     * 内部认证返回77SDAD长度错误。
     */
    public final static int DA_IAUTHRSP77SDADERR = -1419;
    /**
     * 内部认证返回数据77，中有非法Tag。
     */
    public final static int DA_IAUTHRSPUNEXPECTTAG = -1420;
    /**
     * SDAD长度错误。
     */
    public final static int DA_SDADLENERR = -1421;
    /**
     * SDAD恢复错误。
     */
    public final static int DA_SDADRECOVERERR = -1422;
    /**
     * SDAD恢复数据头错误。
     */
    public final static int DA_SDADHEADERERR = -1423;
    /**
     * SDAD解签尾错误。
     */
    public final static int DA_SDADTAILERERR = -1424;
    /**
     * SDAD解签数据格式非法。
     */
    public final static int A_SDADFMTERR = -1425;
    /**
     * SDAD hash值校验错误。
     */
    public final static int DA_SDADHASHVERR = -1426;
    /**
     * 数据中无SDAD。
     */
    public final static int DA_NOSDAD = -1427;
    /**
     * 9F69数据对象错误。
     */
    public final static int DA_9F69ERR = -1428;
    /**
     * FDDA版本不支持
     */
    public final static int DA_FDDAVERUNSUP = -1429;
    /**
     * 未找到9F37。
     */
    public final static int DA_NO9F37 = -1430;
    /**
     * FDDA版本错误。
     */
    public final static int DA_FDDAVERERR = -1431;
    /**
     * ICC 数据中无签名静态数据
     */
    public final static int DA_NOSSAD = -1432;
    /**
     * ssad长度错误与模长不相等
     */
    public final static int DA_SSADLENERR = -1433;
    /**
     * SSAD恢复错误。
     */
    public final static int DA_SSADRECOVERERR = -1434;
    /**
     * SSAD解签头错误。
     */
    public final static int DA_SSADHEADERERR = -1435;
    /**
     * SSAD解签尾错误。
     */
    public final static int DA_SSADTAILERERR = -1436;
    /**
     * SSAD解签数据格式错误。
     */
    public final static int DA_SSADFMTERR = -1437;
    /**
     * SSAD hash值校验错误。
     */
    public final static int DA_SSADHASHVERR = -1438;
    /**
     * 9F4A标签数据错误
     */
    public final static int DA_9F4AERR = -1439;
    /**
     * CID不匹配。
     */
    public final static int DA_CIDNOTMATCHED = -1440;
    /**
     * CDA hash校验1错误。
     */
    public final static int DA_CDAHASHV1ERR = -1441;
    /**
     * CDA hash校验2错误。
     */
    public final static int DA_CDAHASHV2ERR = -1442;
    /**
     * IC卡数据缺失
     */
    public final static int DA_ICCDATAMISSING = -1443;
    /**
     * 证书长度错误。
     */
    public final static int DA_CERTLENERR = -1444;
    /**
     * 证书恢复错误
     */
    public final static int DA_CERTRECOVERERR = -1445;
    /**
     * 证书头错误
     */
    public final static int DA_CERTHEADERERR = -1446;
    /**
     * 证书尾错误
     */
    public final static int DA_CERTTAILERERR = -1447;
    /**
     * 证书格式错误
     */
    public final static int DA_CERTFMTERR = -1448;
    /**
     * 证书hash校验错误。
     */
    public final static int DA_CERTHASHVERR = -1449;
    /**
     * PAN不匹配。
     */
    public final static int DA_PANNOTMATCHED = -1450;
    /**
     * 证书已过期。
     */
    public final static int DA_CERTEXPIRED = -1451;
    /**
     * 证书已被列入黑名单
     */
    public final static int DA_CERTBLOCKED = -1452;
    /**
     * 证书算法错误。
     */
    public final static int DA_CERTALGERR = -1453;
    /**
     * 公钥模长错误。
     */
    public final static int DA_PKMODLENERR = -1454;
    /**
     * 无公钥余项。
     */
    public final static int DA_NOPKREM = -1455;
    /**
     * 无发卡行公钥。
     */
    public final static int DA_NOISSPK = -1456;
    /**
     * 无IC卡公钥。
     */
    public final static int DA_NOICCPK = -1457;
    /**
     * 无PIN加密公钥证书。
     */
    public final static int DA_NOPINPKCERT = -1458;
    /**
     * 无PIN加密公钥指数。
     */
    public final static int DA_NOPINPKEXP = -1459;
    /**
     * 获取随机数指令错误。
     */
    public final static int DA_GETCHALLENGEERR = -1460;
    /**
     * 解签密文PIN错误。
     */
    public final static int DA_ENCPINRECOVERERR = -1461;
    // ---- 处理限制-------------------------------------------------------------------------------
    /**
     * 未进行处理限制
     */
    public final static int RE_ERR = -1500;
    // ---- 持卡人验证-------------------------------------------------------------------------------
    /**
     * 未进行持卡人验证
     */
    public final static int CV_ERR = -1600;
    /**
     * CVM列表错误。
     */
    public final static int CV_CVMLISTERR = -1601;
    /**
     * 联机PIN处理失败。
     */
    public final static int CV_ONLINEPINFAIL = -1602;
    /**
     * 密文脱机PIN不支持，或验证多次失败。
     */
    public final static int CV_OFFLINEPINFAIL = -1603;
    /**
     * 交易终止，请换卡。
     */
    public final static int CV_TERMINATE_OTHERCARD = -1604;
    // ---- 终端风险管理-------------------------------------------------------------------------------
    /**
     * 未进行终端风险管理
     */
    public final static int RM_ERR = -1700;
    // ---- 终端行为分析-------------------------------------------------------------------------------
    /**
     * 未进行终端行为分析
     */
    public final static int AA_ERR = -1800;

    /**
     * CDOL打包错误。
     */
    public final static int AA_CDOLPACKERR = -1801;
    /**
     * GAC返回状态字错误。
     */
    public final static int AA_GACERR = -1802;
    /**
     * GAC响应数据错误。
     */
    public final static int AA_GACRSPERR = -1803;
    /**
     * GAC响应80模板长度错误。
     */
    public final static int AA_GACRSP80LENERR = -1804;
    /**
     * GAC响应80模板值错误。
     */
    public final static int AA_GACRSP80VALERR = -1805;
    /**
     * GAC响应77模板中无CID(9F27)。
     */
    public final static int AA_GACRSP77NOCID = -1806;
    /**
     * GAC响应77模板中无ATC(9F36)。
     */
    public final static int AA_GACRSP77NOATC = -1807;
    /**
     * GAC响应77模板中无SDAD(9F4B)。
     */
    public final static int AA_GACRSP77NOSDAD = -1808;
    /**
     * GAC响应77模板中无9F26。
     */
    public final static int AA_GACRSP77NO9F26 = -1809;
    /**
     * GAC响应中有非预期Tag。
     */
    public final static int AA_GACRSPUNEXPECTTAG = -1810;
    /**
     * CID为AAR。
     */
    public final static int AA_CIDAAR = -1811;
    /**
     * CDA要求响应为77模板。
     */
    public final static int AA_CDAREQUIRE77 = -1812;
    /**
     * CID错误。
     */
    public final static int AA_CIDERR = -1813;
    /**
     * CID指示终止交易。
     */
    public final static int AA_CIDTERMINATE = -1814;

    // ---- 持卡人确认-------------------------------------------------------------------------------
    /**
     * 未进行持卡人确认
     */
    public final static int CO_ERR = -1900;
    /**
     * 未联机。
     */
    public final static int CO_NOTONLINE = -1901;
    /**
     * The completion block runs without gaps from -1900 to -1907, and the negative codes end with
     * CL_ERR (-2000) and CL_DAFAIL (-2001). After them the sign flips. States and requests share
     * one numbering from 1 to 41, with the EMV_STA_ and EMV_REQ_ names interleaved and gaps at 27,
     * 28, 30, 31 and 37 to 39. Results use 100 to 118, with 116 and 117 unused. Among the defined
     * codes, a positive value under 100 is therefore a state or request, and 100 or more is a
     * result.
     */
    public final static int CO_SENDTAPCARDERR = -1902;
    /**
     * RRP处理错误。
     */
    public final static int CO_RRPERR = -1903;
    /**
     * CCC处理错误。
     */
    public final static int CO_CCCERR = -1904;
    /**
     * Pre-GAC余额读取错误。
     */
    public final static int CO_PREGACBALANCEREADERR = -1905;
    /**
     * 交易分析返回错误值。
     */
    public final static int CO_TRANSANALYSERR = -1906;
    /**
     * Post _Gac Put_Data 处理 错误值。
     */
    public final static int CO_POSTGACPUTDATAERR = -1907;
    // ---- CL错误-------------------------------------------------------------------------------
    public final static int CL_ERR = -2000;
    /**
     * 数据认证失败。
     */
    public final static int CL_DAFAIL = -2001;

    // ---- PBOC内部状态-----------------------------------------------------------------------------
    // 空闲状态
    public static final int EMV_STA_IDLE = 1;
    // 候选表完成
    public static final int EMV_STA_CANDIDATES_BUILT = 2;
    // 请求选择候选项
    public static final int EMV_REQ_SEL_CANDIDATES = 3;
    // 请求重新选择候选项
    public static final int EMV_REQ_SEL_CANDIDATES_AGAIN = 4;// 0x0004
    // 应用选择完成
    public static final int EMV_STA_APP_SELECTED = 5;// 0x0005
    // 请求选择账户类型
    public static final int EMV_REQ_SEL_ACCOUNTTYPE = 6;// 0x0006
    // 应用初始化完成
    public static final int EMV_STA_APP_INITIALIZED = 7;// 0x0007
    // 请求关闭电源
    public static final int EMV_REQ_DEACTIVATE_CARD = 8;// 0x0008
    // 卡电源已关闭
    public static final int EMV_STA_CARD_DEACTIVATED = 9;// 0x0009
    // 读数据完成
    public static final int EMV_STA_READ_APP_DATA_COMPLETED = 10;// 0x000A
    // 数据认证完成
    public static final int EMV_STA_DATA_AUTH_COMPLETED = 11;// 0x000B
    // 处理限制完成
    public static final int EMV_STA_PROCESS_RESTRICT_COMPLETED = 12;// 0x000C
    // 校验证件号
    public static final int EMV_REQ_CHECK_ID = 13;// 0x000D
    // 输入联机密码
    public static final int EMV_REQ_ONLINE_PIN = 14;// 0x000E
    // 输入脱机密码
    public static final int EMV_REQ_OFFLINE_PIN = 15;// 0x000F
    // 输入脱机密码，最后一次
    public static final int EMV_REQ_OFFLINE_PIN_LAST = 16;// 0x0010
    // 确认跳过密码
    public static final int EMV_REQ_CONFIRM_BYPASS_PIN = 17;// 0x0011
    // 持卡人验证完成
    public static final int EMV_STA_CARDHOLDER_VERIFY_COMPLETED = 18;// 0x0012

    // 确认是否强制联机
    public static final int EMV_REQ_CONFIRM_FORCE_ONLINE = 19;// 0x0013
    // 风险管理完成
    public static final int EMV_STA_RISK_MANAGEMENT_COMPLETED = 20;// 0x0014
    // 终端行为分析完成
    public static final int EMV_STA_ACTION_ANALYSE_COMPLETED = 21;// 0x0015
    // 是否继续联机
    public static final int EMV_REQ_GO_ONLINE = 22;// 0x0016
    // 是否继续转人工
    public static final int EMV_REQ_ISSUER_REFERRAL = 23;// 0x0017
    // 请求确认卡片
    public static final int EMV_REQ_CARD_CONFIRM = 24;// 0x0018
    // 请求确认电子现金
    public static final int EMV_REQ_EC_CONFIRM = 25;// 0x0019
    // 请求重新选择应用
    public static final int EMV_STA_SELECT_NEXT = 26;// 0x001A
    // GPO之前设置参数
    public static final int EMV_REQ_SET_BEFOREGPO = 29;// 0x001D
    // 无接触吊销密钥检查
    public static final int EMV_REQ_SET_REVOCATIONKEY_CHECK = 32;// 0x0020
    // RRP完成 0x0021
    public static final int EMV_STA_RRP_COMPLETED = 33;
    // Pre-GAC余额读取完成 0x0022
    public static final int EMV_STA_PREGACBAlANCEREAD_COMPLETED = 34;
    // Post-GAC Put Data完成 0x0023
    public static final int EMV_STA_POSTGACPUTDATA_COMPLETED = 35;
    // 撕卡恢复 0x0024
    public static final int EMV_STA_TEARING_RECOVERY = 36;

    // 以下为非接触
    // 请求Paypass联机PIN。
    public static final int EMV_REQ_PAYPASS_ONLINE_PIN = 40;// 0x0028
    // 请求Paypass联机认证。
    public static final int EMV_REQ_PAYPASS_ONLINE_AUTH = 41;// 0x0029

    // ---- 以上为PBOC运行状态-------

    // ---- PBOC交易结果-----------------------------------------------------------------------------
    // 交易完成
    public static final int EMV_COMPLETED = 100;// 0x0064
    // 交易脱机通过
    public static final int EMV_ACCEPTED_OFFLINE = 101;// 0x0065
    // 交易脱机拒绝
    public static final int EMV_DENIALED_OFFLINE = 102;// 0x0066
    // 交易联机通过
    public static final int EMV_ACCEPTED_ONLINE = 103;// 0x0067
    // 交易联机拒绝
    public static final int EMV_DENIALED_ONLINE = 104;// 0x0068
    // 交易降级
    public static final int EMV_FALLBACK = 105;// 0x0069
    // 切换界面
    public static final int EMV_SW_INTERFACE = 106;// 0x006A
    // 请看手机
    public static final int EMV_SEEPHONE = 107;// 0x006B

    // 以下为非接触交易结果
    // 交易批准
    public static final int EMV_PAYPASS_APPROVED = 108;// 0x006C
    // 交易拒绝
    public static final int EMV_PAYPASS_DECLINED = 109;// 0x006D
    // 请求联机
    public static final int EMV_PAYPASS_ONLINE_REQUEST = 110;// 0x006E
    // 结束应用
    public static final int EMV_PAYPASS_END_APPLICATION = 111;// 0x006F
    // 选择下一个应用
    public static final int EMV_PAYPASS_SELECT_NEXT = 112;// 0x0070
    // 尝试其他界面
    public static final int EMV_PAYPASS_TRY_ANOTHER_INTERFACE = 113;// 0x0071
    // 重试
    public static final int EMV_PAYPASS_TRY_AGAIN = 114;// 0x0072
    // 不适用
    public static final int EMV_PAYPASS_NA = 115;// 0x0073

    // ---- 以上为PBOC交易结果-------------

    // 请看手机（设备认证）
    public static final int EMV_SEEPHONE_AUTH_DEVICE = 118;// 0x0076
}
