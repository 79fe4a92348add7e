package com.evvito.helpers;

import com.fathzer.soft.javaluator.DoubleEvaluator;

import java.math.BigDecimal;

/**
 * The calculator's rules: what a key does to the text before the cursor, how the display text is
 * turned into an expression, and its value (the arithmetic is javaluator's DoubleEvaluator).
 * The display writes x and ÷ for the operators and SIGN (set by the ± key) before a negative
 * number; % divides the number or bracket before it by 100.
 */
public class CalculatorHelper
{
    /** The sign mark of a negative number, told apart from the minus operator. */
    public static final char SIGN = '\u2212';

    private static final DoubleEvaluator EVALUATOR = new DoubleEvaluator();

    /**
     * The text before the cursor once key is applied: a digit replaces a lone "0", an operator
     * after an operator replaces it, a second "." in one number and a key that can't follow are
     * refused (the text comes back unchanged), 'p' (the ± key) changes the sign of the number just
     * before the cursor. After an error that "=" put in the input (Error, Infinity), the key starts
     * anew from "0".
     */
    public static String checkString(String text, char key)
    {
        if (!text.matches("[0-9.+\\-x÷%()" + SIGN + "]*"))
        {
            text = "0";
        }
        char last = text.length() > 0 ? text.charAt(text.length() - 1) : 0;
        String number = lastNumber(text);
        if (Character.isDigit(key))
        {
            if (last == ')' || last == '%')
            {
                return text;
            }
            if (number.equals("0"))
            {
                return text.substring(0, text.length() - 1) + key;
            }
            return text + key;
        }
        switch (key)
        {
            case '+':
            case '-':
            case 'x':
            case '÷':
                if (isOperator(last))
                {
                    return text.substring(0, text.length() - 1) + key;
                }
                if (last == 0 || last == '(' || last == SIGN)
                {
                    return text;
                }
                return text + key;
            case '%':
                if (Character.isDigit(last) || last == '.' || last == ')')
                {
                    return text + key;
                }
                return text;
            case '(':
                if (text.equals("0"))
                {
                    return "(";
                }
                if (endsOperand(last))
                {
                    return text;
                }
                return text + key;
            case ')':
                if (count(text, '(') > count(text, ')') && endsOperand(last))
                {
                    return text + key;
                }
                return text;
            case '.':
                if (number.contains(".") || last == ')' || last == '%')
                {
                    return text;
                }
                return number.length() == 0 ? text + "0." : text + key;
            case 'p':
                if (last == ')' || last == '%')
                {
                    return text;
                }
                int start = text.length() - number.length();
                if (start > 0 && text.charAt(start - 1) == SIGN)
                {
                    return text.substring(0, start - 1) + number;
                }
                return text.substring(0, start) + SIGN + number;
            default:
                return text;
        }
    }

    /** The display text as an expression DoubleEvaluator reads. */
    public static String prepareString(String display)
    {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < display.length(); i++)
        {
            char c = display.charAt(i);
            if (c == 'x')
            {
                out.append('*');
            } else if (c == '÷')
            {
                out.append('/');
            } else if (c == SIGN)
            {
                out.append('-');
            } else if (c == '%')
            {
                // the operand before % (a number or a bracket) becomes (operand/100)
                int start = operandStart(out);
                out.insert(start, '(').append("/100)");
            } else
            {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** The value of the display text: NaN when it can't be read, Infinity after a division by zero. */
    public static double calculate(String display)
    {
        try
        {
            return EVALUATOR.evaluate(prepareString(display));
        } catch (IllegalArgumentException e)
        {
            return Double.NaN;
        }
    }

    /**
     * A number as Util.doubleToString prints it (maybe with an exponent, maybe negative) as text the
     * input line and calculate accept: the plain digits, with the sign mark for a minus. Any other
     * text, "" included, comes back as it is.
     */
    public static String procesMemoryE(String text)
    {
        if (!text.matches("-?[0-9]+(\\.[0-9]+)?(E-?[0-9]+)?"))
        {
            return text;
        }
        String plain = new BigDecimal(text).toPlainString();
        return plain.startsWith("-") ? SIGN + plain.substring(1) : plain;
    }

    private static boolean isOperator(char c)
    {
        return c == '+' || c == '-' || c == 'x' || c == '÷';
    }

    /** Whether c ends an operand (a number, a bracket or a percentage) that ")" may close. */
    private static boolean endsOperand(char c)
    {
        return Character.isDigit(c) || c == '.' || c == ')' || c == '%';
    }

    /** The digits and dot at the end of text: the number the cursor stands after. */
    private static String lastNumber(String text)
    {
        int i = text.length();
        while (i > 0 && (Character.isDigit(text.charAt(i - 1)) || text.charAt(i - 1) == '.'))
        {
            i--;
        }
        return text.substring(i);
    }

    private static int count(String text, char c)
    {
        int n = 0;
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) == c)
            {
                n++;
            }
        }
        return n;
    }

    /** Where the number or bracketed group that ends expr starts. */
    private static int operandStart(StringBuilder expr)
    {
        int i = expr.length();
        if (i > 0 && expr.charAt(i - 1) == ')')
        {
            int depth = 0;
            while (i > 0)
            {
                char c = expr.charAt(--i);
                if (c == ')')
                {
                    depth++;
                } else if (c == '(' && --depth == 0)
                {
                    return i;
                }
            }
            return 0;
        }
        while (i > 0 && (Character.isDigit(expr.charAt(i - 1)) || expr.charAt(i - 1) == '.'))
        {
            i--;
        }
        return i;
    }
}
