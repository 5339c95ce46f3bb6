/*
 * Parses a semicolon-separated status string into its resultStatus, result and memo parts,
 * stripping one pair of enclosing braces from each value. toString writes the parts back in the
 * same shape.
 */
package com.evdelix.core.server.pay;

/**
 * 解析支付宝的支付结果：resultStatus={9000};result={...};memo={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Parts without '=' are skipped and unknown keys are ignored; for example,
        // "resultStatus={9000}" gives the key resultStatus and the value 9000. A null input leaves
        // all three fields null.
        for (String part : rawResult.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            switch (part.substring(0, eq).trim()) {
                case "resultStatus":
                    resultStatus = value;
                    break;
                case "result":
                    result = value;
                    break;
                case "memo":
                    memo = value;
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
