package com.calsadex.sdk.device;

/**
 * Constants, include Error Code
 * 
 */
public abstract class Constants {
	
	/**
	 * Error Code
	 * 
	 */
	public interface Error{
		/** 0 - Operate successfully **/
		int  OK 											= 0;

		/** -1 - faild **/
		int  FAILD 											= -1;
		
		/***********************  Public Error  **************************/
		/** -100  - Public Error **/
		int ERROR_PUBLIC									= -100 ;
		/** -101  - Cann't get permission **/
		int DEVICE_NO_PERMISSION						    = -101 ;
		/** -102  - Device API call with wrong parameter **/
		int DEVICE_API_PARAM_ERROR							= -102 ;
		/** -103  - Malfunction, wrong in hardware control **/
		int DEVICE_MALFUNCTION								= -103 ;
		/** -104  - Device API call with wrong parameter **/
		int DEVICE_PARAM_ERROR	                            = -104 ;
		/** -105  - Not support **/
		int DEVICE_NOT_SUPPORT		                	    = -105 ;
		/** -106  - Timeout **/
		int TIMEOUT                                         = -106 ;
		/** -107  - System Error **/
		int SYSTEM_ERROR                                    = -107 ;
		/** -108  - Device had been forced cancled **/
		int DEVICE_FORCE_CANCLE								= -108 ;
		/** -109  - Device had been forced closed **/
		int	DEVICE_FORCE_CLOSED								= -109 ;
		/** -110  - Unknown Error **/
		int ERROR_UNKNOWN              					    = -110 ;
		/** -111  - Device connect failed **/
		int DEVICE_CONNECT_FAILD             			    = -111 ;
        /** -112  - Device not open **/
        int DEVICE_NOT_OPEN                                 = -112 ;
        /** -113  - Device use other app**/
        int DEVICE_USED                                     = -113 ;
        /** -114  - Device has been opened**/
        int DEVICE_OPENED                                   = -114 ;
        /** -115  - Device has been sleep**/
        int DEVICE_SLEEPED				                    = -115 ;
				
		/***********************  Printer Error  **************************/
		/**  -200  - Printer Error **/
		int ERROR_PRINTER					= -200 ;
		/**  -201  - Printer No Paper **/
		int PRINTER_NO_PAPER				= -201 ;
		/**  -202  - Printer Paper Joining Alarm**/
		int PRINTER_JAM						= -202 ;
		/**  -203  - Printer Error **/
		int PRINTER_HARDERR					= -203 ;
		/**  -204  - Printer Error **/
		int PRINTER_OVERHEAT				= -204 ;
		/**  -205  - Printer Error **/
		int PRINTER_LOWVOL					= -205 ;
		/**  -206  - Printer Error **/
		int PRINTER_BUSY					= -206 ;
		/**  -207  - Printer Error **/
		int PRINTER_LIFTHEAD				= -207 ;
		/**  -208  - Printer Error **/
		int PRINTER_CUTPOSITIONERR			= -208 ;
		/**  -209  - Printer Error **/
		int PRINTER_LOWTEMP					= -209 ;
		/**  -210  - Printer Error **/
		int PRINTER_UNKNOWN					= -210 ;
		
		/***********************  HardWareSecurity Error  **************************/
		/** -300  - HardWare Security Error **/
		int ERROR_HWSECURITY           		= -300 ;
		/** -301  - Index error **/
		int HWSECURITY_INDEX_ERR 	   		= -301 ;

		/***********************  PinPad Error  **************************/
		/** -1000  - PinPad Error **/
		int ERROR_PINPAD					= -1000 ;
		/** -1001  - PinPad SelfDestruction, Call after open. **/
		int PINPAD_SELF_DESTRUCTION		    = -1001 ;
		/** -1002  - Pin is NULL, User do not input. **/
		int	PINPAD_PWD_NULL					= -1002 ;
		/** -1003  - Key is not exist. **/
		int	PINPAD_KEY_NOT_EXIST			= -1003 ;
		/** -1004  - key usage error. **/
		int	PINPAD_KEY_USAGE_ERROR		    = -1004 ;
		/** -1005  - Key is not authenticate. **/
		int	PINPAD_KEY_NOT_AUTHENTICATE	    = -1005 ;
		/** -1006  - User press cancel. **/
		int	PINPAD_USER_CANCEL	            = -1006 ;
		/** -1007  - User no-operation timeout. **/
		int	PINPAD_USER_TIMEOUT	            = -1007 ;
		/** -1008  - Wait for user key press. **/
		int	PINPAD_KEY_PRESS	            = -1008 ;
		/** -1009  - User inputs password with exceed times. **/
		int	PINPAD_TIMES_EXCEED	            = -1009 ;
		/** -1010  - keyindex is occupied. **/
		int	PINPAD_INDEX_OCCUPIED           = -1010 ;
		/** -1011  - keyindex is inconsistent with filekeyindex. **/
		int	PINPAD_KEYINDEX_INCONSISTENT    = -1011 ;
		/***********************  PinPad Key Error  **************************/
		/** -2000  - PinPad Key Error **/
		int ERROR_PINPAD_KEY   	            = -2000 ;
		/** -2001  - Key management index error **/
		int PINPAD_KEYMKINDEX_ERR	        = -2001 ;
		/** -2002  - Key working index error **/
		int PINPAD_KEYWKINDEX_ERR	        = -2002 ;
		/** -2003  - Key buffer is null **/
		int PINPAD_KEYBUFFNULL_ERR	        = -2003 ;
		/** -2004  - Key length error **/
		int PINPAD_KEYLEN_ERR	            = -2004 ;
		/** -2005  - Key type error **/
		int PINPAD_KEYTYPE_ERR	            = -2005 ;
		/** -2006  - Key usage error **/
		int PINPAD_KEYUSEAGE_ERR	        = -2006 ;
		/** -2007  - Key exception buffer null **/
		int PINPAD_KEYKVCBUFFNULL_ERR       = -2007 ;
		/** -2008  - Key exception length error **/
		int PINPAD_KEYKVCLEN_ERR	        = -2008 ;
		/** -2009  - Encrypted key error **/
		int PINPAD_KEYMKENC_ERR	            = -2009 ;
		/** -2010  - Key and its specified amount differ **/
		int PINPAD_KEYKVCDIFF_ERR	        = -2010 ;
		/** -2011  - Encrypted key cannot be read from master key storage area **/
		int PINPAD_KEYMMKREAD_ERR	        = -2011 ;
		/** -2012  - The crypted key cannot be read from the check pool **/
		int PINPAD_KEYELRCKREAD_ERR	        = -2012 ;
		/** -2013  - LRC value of the key is different from its expectation **/
		int PINPAD_KEYLRC_ERR	            = -2013 ;
		/** -2014  - Crypt mode error **/
		int PINPAD_KEYMODE_ERR	            = -2014 ;
		/** -2015  - Crypt mode error **/
		int PINPAD_KEYDESMODE_ERR	        = -2015 ;
		/** -2016  - Master key crypt: specified data pointer is null **/
		int PINPAD_KEYDESPIVNULL_ERR	    = -2016 ;
		/** -2017  - Master key crypt: the length of specified data source is null **/
		int PINPAD_KEYDESPSRCLEN_ERR	    = -2017 ;
		/** -2018  - Master key crypt: the source buffer is null **/
		int PINPAD_KEYDESPSRCNULL_ERR	    = -2018 ;
		/** -2019  - Master key crypt: the destination data pointer is null **/
		int PINPAD_KEYDESPOUTNULL_ERR	    = -2019 ;
		/** -2020  - Master key crypt: the length of destination data buffer is over large **/
		int PINPAD_KEYDESOUTSIZE_ERR	    = -2020 ;
		/** -2021  - Master key crypt: the length of destination data is not an integer multiple of 8 **/
		int PINPAD_KEYDESOUTLEN_ERR	        = -2021 ;
		/** -2022  - the text to display is error **/
		int PINPAD_KEYDESTEXT_ERR	        = -2022 ;
		/** -2023  - the index of the voice is error **/
		int PINPAD_KEYDESVOICE_ERR	        = -2023 ;
		/** -2024  - the input PIN length is too short or too long **/
		int PINPAD_KEYDESPININLEN_ERR	    = -2024 ;
		/** -2025  - the pin type is error **/
		int PINPAD_KEYDESPINTYPE_ERR	    = -2025 ;
		/** -2026  - the length of output pin value is null **/
		int PINPAD_KEYDESOUTLENNULL_ERR	    = -2026 ;
		/** -2027  - the input PIN is too short or too long **/
		int PINPAD_KEYDESNOTINPUT_ERR	    = -2027 ;
		/** -2028  - PIN XOR function is not twice the call mode **/
		int PINPAD_KEYDESPINXOR_ERR	        = -2028 ;
		/** -2029  - the input pinpad is error **/
		int PINPAD_KEYDESPINPAD_ERR	        = -2029 ;
		/** -2030  - TRIDES encrypt check error **/
		int PINPAD_KEYDESPINTIMEOUT_ERR	    = -2030 ;
		/** -2031  - Registry Error **/
		int PINPAD_KEYDESPINTITLE_ERR	    = -2031 ;
		/** -2032  - first process Error **/
		int PINPAD_KEYDESPINFIRPRO_ERR	    = -2032 ;
		/** -2033  - second Process Error **/
		int PINPAD_KEYDESPINSECPRO_ERR	    = -2033 ;
		/** -2034  - process timeout **/
		int PINPAD_KEYDESPINAMOUT_ERR	    = -2034 ;
		/** -2035  - title length beyond the range permitted **/
		int PINPAD_KEYDESPINTITLELEN_ERR    = -2035 ;
		/** -2036  - read nvsvalue fail **/
		int PINPAD_NVSRAMREAD_ERR	   		= -2036 ;
		/** -2037  - write nvsvalue fail **/
		int PINPAD_NVSRAMWRITE_ERR	  		= -2037 ;
		/** -2038  - max count of key **/
		int PINPAD_KEYUSEDINDEXMAX_ERR		= -2038 ;
		/** -2039  - read key index fail **/
		int PINPAD_KEYUSEDINDEXREAD_ERR		= -2039 ;
		/** -2040  - key value is repeated **/
		int PINPAD_KEYCMPSAME_ERR		    = -2040 ;
		/** -2041  - read key error **/
		int PINPAD_KEYREAD_ERR				= -2041 ;
		/** -2043  - open file error **/
		int PINPAD_KEYFILEOPEN_ERR			= -2043 ;
		/** -2044  - key file read length error **/
		int PINPAD_KEYFILEREADLEN_ERR		= -2044 ;
		/** -2045  - key file write length error **/
		int PINPAD_KEYFILEWRITELEN_ERR		= -2045 ;
		/** -2046  - NVS CRC error **/
		int PINPAD_NVSRAMCRC_ERR  			= -2046 ;
		/** -2047  - the offset of NVS is illegal **/
		int PINPAD_NVSRAMINDEX_ERR  		= -2047 ;
		/** -2048  - NVS battery has flashback **/
		int PINPAD_NVSRAMBPKFLAG_ERR  		= -2048 ;
		/** -2049  - DES allowed ECB **/
		int PINPAD_DESECB_ERR  				= -2049 ;
		/** -2050  - TYPE of anti-bruteforce  **/
		int PINPAD_ANTIEXHTYPE_ERR  		= -2050 ;
		/** -2051  - times of anti-bruteforce  **/
		int PINPAD_ANTIEXHCNT_ERR  			= -2051 ;
		/** -2052  - MODEL of anti-bruteforce  **/
		int PINPAD_ANTIEXHMODE_ERR  		= -2052 ;
		/** -2053  - pointer of anti-bruteforce is null  **/
		int PINPAD_ANTIEXHPTRNULL_ERR		= -2053 ;
		/** -2054  - NVS field is restricted then this key cannot be permitted to write  **/
		int PINPAD_RESTRICTKEY_ERR			= -2054 ;
		/** -2055  - the index of KEY TYPE is illegal  **/
		int PINPAD_KEYTYPEINDEX_ERR			= -2055 ;
		/** -2056  - the MODE of encrypt & decrypt is illegal  **/
		int PINPAD_ENCDECMODE_ERR			= -2056 ;
		/** -2057  - the index of KEY TYPE is illegal when encrypt data  **/
		int PINPAD_KEYTYPEENCINDEX_ERR		= -2057 ;
		/** -2058  - the type of check value is illegal  **/
		int PINPAD_VERTYPE_ERR				= -2058 ;
		/** -2059  - the buffer of Verifying Data is NULL  **/
		int PINPAD_VERBUFFNULL_ERR			= -2059 ;
		/** -2060  - the buffer size over max of VerifyingData  **/
		int PINPAD_VERBUFFSIZE_ERR			= -2060 ;
		/** -2061  - over the max output length of PIN input  **/
		int PINPAD_PINOUTLENINPUT_ERR		= -2061 ;
		/** -2062  - the MODE of SM4 is illegal  **/
		int PINPAD_DESSM4MODE_ERR			= -2062 ;
		/** -2063  - the Length of SM4 is not 16-bitesmultiple  **/
		int PINPAD_DESSM4LEN_ERR			= -2063 ;
		/** -2064  - the Size of SM4 is over the buffer max size  **/
		int PINPAD_DESSM4SIZE_ERR			= -2064 ;
		/** -2065  - the PIN of SM4 is illegal input  **/
		int PINPAD_DESSM4PIN_ERR			= -2065 ;
		/** -2066  - user cancel input PIN by UART  **/
		int PINPAD_PINUARTCANCEL			= -2066 ;
		/** -2067  - the type of clear text is illegal  **/
		int PINPAD_PINPLAITEXTTYPE_ERR		= -2067 ;
		/** -2068  - the length of encrypt pin block is illegal  **/
		int PINPAD_ENCPINLEN_ERR			= -2068 ;
		/** -2069  - the key cannot be written in KEK  **/
		int PINPAD_KEYWRITE_ERR				= -2069 ;
		/** -2070  - non old KEK and non new clear key  **/
		int PINPAD_NOOLDKEY_ERR				= -2070 ;
		/** -2071  - defender deny any operation of key reading  **/
		int PINPAD_DEFENDER_ERR				= -2071 ;		
		/** -2072  - load ptk_enc failed  **/ 
		int	PINPAD_PTKENCLOAD_ERR			= -2072 ;
		/** -2073  - internal recover key failed **/ 
		int PINPAD_RECOVERKEY_ERR			= -2073 ;
		/** -2074  - pinpad kek if not keykekkcv **/ 
		int PINPAD_PTKKEKKCV_ERR			= -2074 ;
		/** -2075  - source data length error **/ 
		int PINPAD_SRCDATALEN_ERR			= -2075 ;		
		/** -2999  - Unknown error **/ 
		int PINPAD_UNKNOWN_ERR				= -2999 ;

		/** -1700  - card Error **/
		int ERROR_CARD             			= -1700 ;
		/** -1701  - card Type Error **/
		int CARD_TYPE_ERR 	    			= -1701 ;
		/** -1702  - Sectpr Auth Error **/
		int CARD_SECTOR_AUTH_ERR      		= -1702 ;
		/** -1703  - Sector Not Auth **/
		int CARD_SECTOR_NOT_AUTH 	    	= -1703 ;
		/** -1704  - card was removed **/
		int CARD_REMOVED 	    			= -1704 ;
		/** -1705  - Card MalFunction **/
		int CARD_MALFUNCTION 	    		= -1705 ;
		/** -1706  - The card uncharged **/
		int CARD_NOT_POWER 	    			= -1706 ;		
		
		/** -1800  - CUSTOMER Error **/
		int CUSTOMER_DISPLAY            			= -1800 ;
		/** -1801  - CUSTOMER not found Error **/
		int CUSTOMER_NOT_FOUND     					= -1801 ;
		/** -1802  - CUSTOMER comm Error **/
		int CUSTOMER_COMM_ERROR           			= -1802 ;
		/** -1802  - CUSTOMER size Error **/
		int CUSTOMER_SIZE_ERROR           			= -1802 ;
		
	}
	
	/**
	 * Has the same value as Error.FAILD (-1), so only the argument's position tells them apart.
	 * This field is not final, so assigning it changes it for every caller in the process.
	 */
	public static int WAIT_INFINITE 	= -1;
}
