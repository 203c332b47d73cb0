package model;

import java.util.List;

/**
 * The API's answer to an action: a code and name/value pairs.
 */
public class ApiResponse {
    private Integer code;
    /**
     * Filled by Gson, and null when the answer has no "values".
     */
    private List<Value> values;

    public Integer getCode() {
        return code;
    }

    public List<Value> getValues() {
        return values;
    }

    public static class Value {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
