// Stand-in for the Mapbox Maps SDK's Expression: the operators the app uses (get, zoom, ==, <) with a small evaluator.
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

import java.util.Arrays;

/**
 * Only the get, zoom, == and < operators are built here; the SDK class offers many more operators
 * and literals.
 */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    protected Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) { return new Expression("get", key); }

    public static Expression zoom() { return new Expression("zoom"); }

    public static Expression eq(Expression a, Expression b) { return new Expression("==", a, b); }

    public static Expression lt(Expression a, Expression b) { return new Expression("<", a, b); }

    /**
     * Evaluates for one feature at a zoom. Numbers come back as Double, strings as String,
     * booleans as Boolean; a missing property is null.
     */
    public Object evaluate(Feature feature, double zoom) {
        // evaluate, property and asText exist only in this stub, where feature.getProperty and
        // hasNonNullValueForProperty feed them; the SDK's Expression has no such methods and is
        // evaluated by the native renderer.
        switch (operator) {
            case "zoom":
                return zoom;
            case "get":
                return property(feature, (String) arguments[0]);
            default:
                Object a = ((Expression) arguments[0]).evaluate(feature, zoom);
                Object b = ((Expression) arguments[1]).evaluate(feature, zoom);
                return compare(operator, a, b);
        }
    }

    private static Object compare(String op, Object a, Object b) {
        if (op.equals("==")) return equal(a, b);
        Integer c = null;
        if (a instanceof Number && b instanceof Number) {
            c = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof String && b instanceof String) {
            c = ((String) a).compareTo((String) b);
        }
        // Mixed or missing operands make < give false here rather than an error.
        if (c == null) return false;
        return c < 0;
    }

    private static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    /** A feature property as Double / String / Boolean, or null when absent. */
    public static Object property(Feature feature, String key) {
        if (feature == null || !feature.hasNonNullValueForProperty(key)) return null;
        JsonElement e = feature.getProperty(key);
        if (!e.isJsonPrimitive()) return e.toString();
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsDouble();
        if (p.isBoolean()) return p.getAsBoolean();
        return p.getAsString();
    }

    /** Text form of a value as a style would print it: 12.0 becomes "12". */
    public static String asText(Object value) {
        if (value == null) return "";
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) return String.valueOf((long) d);
        }
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[\"").append(operator).append('"');
        for (Object a : arguments) {
            sb.append(", ").append(a instanceof String ? "\"" + a + "\"" : String.valueOf(a));
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Expression && operator.equals(((Expression) o).operator)
                && Arrays.equals(arguments, ((Expression) o).arguments);
    }

    @Override
    public int hashCode() {
        return operator.hashCode() * 31 + Arrays.hashCode(arguments);
    }
}
