// Stand-in for the Gprinter SDK's GpCom: the result codes of the print service (returned as ordinals)
// and their texts.
package com.gprinter.command;

public class GpCom {
	public enum ERROR_CODE {
		SUCCESS, FAILED, DEVICE_ALREADY_OPEN, PORT_IS_NOT_OPEN
	}

	public static String getErrorText(ERROR_CODE code) {
		switch (code) {
		case SUCCESS:
			return "成功";
		case DEVICE_ALREADY_OPEN:
			return "设备已经打开";
		case PORT_IS_NOT_OPEN:
			return "端口未打开";
		default:
			return "失败";
		}
	}
}
