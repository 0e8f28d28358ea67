/*
 * Splits the raw SDK answer on ";" and pulls the text between "key={" and the last "}" of each
 * part, keeping resultStatus and result. A null answer leaves both as "".
 */
package com.lanvetix.note.ui.pay.ali;

/**
 * The answer of the Alipay SDK, "resultStatus={9000};result={...};memo={...}", split into its parts.
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// This test must come first, because "resultStatus" also starts with "result" and
			// would otherwise be taken by the branch below.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
