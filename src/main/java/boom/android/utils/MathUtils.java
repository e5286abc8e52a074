/*
 * Does int and double arithmetic by way of BigInteger and BigDecimal. On top of multiplyForDouble
 * and divideForDouble plus TextUtils.handleDigit, it builds conversions between dollar and penny
 * and between kg and g.
 */
package boom.android.utils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class MathUtils {

    public static int addForInt(int number1, int number2) {
        BigInteger bigInteger1 = BigInteger.valueOf(number1);
        BigInteger bigInteger2 = BigInteger.valueOf(number2);
        // intValue keeps only the low 32 bits, so overflow wraps just as plain int arithmetic
        // would: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE. The same holds for subtract and
        // multiply.
        return bigInteger1.add(bigInteger2).intValue();
    }

    public static int subtractForInt(int number1, int number2) {
        BigInteger bigInteger1 = BigInteger.valueOf(number1);
        BigInteger bigInteger2 = BigInteger.valueOf(number2);
        return bigInteger1.subtract(bigInteger2).intValue();
    }

    public static int multiplyForInt(int number1, int number2) {
        BigInteger bigInteger1 = BigInteger.valueOf(number1);
        BigInteger bigInteger2 = BigInteger.valueOf(number2);
        return bigInteger1.multiply(bigInteger2).intValue();
    }

    public static int divideForInt(int number1, int number2) {
        BigInteger bigInteger1 = BigInteger.valueOf(number1);
        BigInteger bigInteger2 = BigInteger.valueOf(number2);
        // Truncates toward zero like int division, so 7/2 gives 3 and -7/2 gives -3; a zero
        // divisor throws ArithmeticException.
        return bigInteger1.divide(bigInteger2).intValue();
    }

    public static double addForDouble(double number1, double number2) {
        // valueOf goes through Double.toString, so each operand keeps its shortest decimal form:
        // addForDouble(0.1, 0.2) returns 0.3, not 0.30000000000000004.
        BigDecimal bigDecimal1 = BigDecimal.valueOf(number1);
        BigDecimal bigDecimal2 = BigDecimal.valueOf(number2);
        return bigDecimal1.add(bigDecimal2).doubleValue();
    }

    public static double subtractForDouble(double number1, double number2) {
        BigDecimal bigDecimal1 = BigDecimal.valueOf(number1);
        BigDecimal bigDecimal2 = BigDecimal.valueOf(number2);
        return bigDecimal1.subtract(bigDecimal2).doubleValue();
    }

    public static double multiplyForDouble(double number1, double number2) {
        BigDecimal bigDecimal1 = BigDecimal.valueOf(number1);
        BigDecimal bigDecimal2 = BigDecimal.valueOf(number2);
        return bigDecimal1.multiply(bigDecimal2).doubleValue();
    }

    public static double divideForDouble(double number1, double number2) {
        BigDecimal bigDecimal1 = BigDecimal.valueOf(number1);
        BigDecimal bigDecimal2 = BigDecimal.valueOf(number2);
        // Quotients keep three decimals, rounded half up: 1/3 gives 0.333 and 2/3 gives 0.667. A
        // zero divisor throws ArithmeticException.
        return bigDecimal1.divide(bigDecimal2, 3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //dollar转为penny
    public static int dollar2penny(double dollar) {
        // Scales by 100 exactly through BigDecimal, e.g. 19.99 gives 1999.00, then applies
        // TextUtils.handleDigit with 0 and casts to int.
        return (int) TextUtils.handleDigit(0, multiplyForDouble(100, dollar));
    }

    //penny转回dolar
    public static double penny2dollar(int penny) {
        return TextUtils.handleDigit(2, divideForDouble(penny, 100));
    }

    //penny转回dolar
    public static double penny2dollar(double penny) {
        return TextUtils.handleDigit(2, divideForDouble(penny, 100));
    }

    //kg转为g
    public static int kg2g(double kg) {
        return (int) TextUtils.handleDigit(0, multiplyForDouble(1000, kg));
    }

    //g转回kg
    public static double g2kg(int g) {
        // divideForDouble already limits the quotient to three decimals, so 1500 gives 1.5 and 1
        // gives 0.001.
        return TextUtils.handleDigit(3, divideForDouble(g, 1000));
    }

}
