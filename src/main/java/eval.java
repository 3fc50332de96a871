/*
 * Keeps one reading and formatting state in public fields that callers set before calling. eval
 * rewrites error, and doubleResult too when the text is accepted. format reads fmt and precision.
 * sigfig counts the significant figures of a numeral as typed, and round2sigfig rounds a numeral
 * to a given count, so a caller can round a result to the figures of its inputs.
 */
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;

// Reads numbers from text and formats them back, with a fixed number of decimals ('f') or of
// significant figures ('g').
class eval {

    /**
     * Rewritten by every eval call, so it describes only the last text read.
     */
    public boolean error = false;
    public double doubleResult = 0;
    public int precision = 4;
    public char fmt = 'f';

    /**
     * Reads s as a decimal number (sign, point and exponent optional, blanks around it ignored),
     * or as NaN or Infinity. Any other text sets error and leaves doubleResult as it was.
     */
    public void eval(String s) {
        String t = s.trim();
        // The pattern admits "5.", ".5" and "1e3" but refuses a lone point, a bare sign, a comma,
        // and suffixes such as "12d" or hex text that parseDouble alone would accept.
        error = !t.matches("[+-]?(NaN|Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)");
        if (!error) doubleResult = Double.parseDouble(t);
    }

    /**
     * 'f' rounds half-up to precision decimals and keeps the sign of a negative value that rounds
     * to zero; 'g' rounds to precision significant figures. Never an exponent, never a comma.
     */
    public String format(double v) {
        // Double.toString gives decimal text that reads back as v, such as "0.00123", and
        // BigDecimal rounds that text; "NaN" fails BigDecimal and comes back as it is.
        if (fmt == 'g') return round2sigfig(Double.toString(v), precision);
        // Locale.ROOT keeps a point in a comma locale; precision 0 gives no point at all, so 12
        // prints as "12".
        return String.format(Locale.ROOT, "%." + precision + "f", v);
    }

    /**
     * Counts the significant figures of a numeral as written: leading zeros don't count, trailing
     * zeros do only after a point, and an exponent is ignored.
     */
    public int sigfig(String s) {
        String t = s.trim().toLowerCase();
        if (t.indexOf('e') >= 0) t = t.substring(0, t.indexOf('e'));
        if (t.startsWith("-") || t.startsWith("+")) t = t.substring(1);
        boolean point = t.indexOf('.') >= 0;
        // Traced for "0.050": the point goes to give "0050", the leading zeros go to give "50",
        // which counts 2; "0" and "0.0" both end empty and count 0.
        t = t.replace(".", "").replaceFirst("^0+", "");
        if (!point) t = t.replaceFirst("0+$", "");
        return t.length();
    }

    /**
     * Rounds s half-up to sf significant figures, as plain text; a text that is no number comes
     * back unchanged.
     */
    public String round2sigfig(String s, int sf) {
        try {
            // toPlainString writes 1.2E+3 as "1200"; a MathContext of 0 digits means no rounding
            // at all.
            return new BigDecimal(s.trim()).round(new MathContext(sf, RoundingMode.HALF_UP)).toPlainString();
        } catch (NumberFormatException e) {
            return s;
        }
    }
}
