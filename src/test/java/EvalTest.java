/*
 * Unit tests of eval. JUnit builds a fresh EvalTest, and so a fresh eval, for each test method, so
 * fields set in one test never reach another. The tests cover fixed and significant-figure output,
 * figure counting and rounding, and which texts the reader takes or refuses.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import org.junit.jupiter.api.Test;

class EvalTest {

    eval e = new eval();

    @Test
    void formatsWithFixedDecimals() {
        // The default locale is JVM-wide state, so it is put back in finally even when an
        // assertion fails.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);  // a comma locale must not change the point
        try {
            e.precision = 4;
            assertEquals("7.7375", e.format(7.7375));
            // Half-up at 4 decimals: 0.12345 becomes 0.1235.
            assertEquals("0.1235", e.format(0.12345));
            e.precision = 0;
            assertEquals("12", e.format(12));
            e.precision = 1;
            // -0.04 rounds to zero at one decimal yet keeps its minus sign.
            assertEquals("-0.0", e.format(-0.04));
            assertEquals("123456789.0", e.format(123456789));
            assertEquals("NaN", e.format(Double.NaN));
            assertEquals("Infinity", e.format(Double.POSITIVE_INFINITY));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void formatsWithSignificantFigures() {
        e.fmt = 'g';
        e.precision = 2;
        assertEquals("14", e.format(13.67));
        // 120.0 rounds to 1.2E+2, and toPlainString restores the zero as "120" without the ".0".
        assertEquals("120", e.format(120.0));
        assertEquals("0.0012", e.format(0.00123));
        assertEquals("NaN", e.format(Double.NaN));
    }

    @Test
    void countsSignificantFigures() {
        assertEquals(3, e.sigfig("12.0"));
        assertEquals(2, e.sigfig("0.050"));
        // The exponent is dropped, so only "1.5" is counted.
        assertEquals(2, e.sigfig("1.5E-5"));
        // With no point, the trailing zeros of 1200 don't count.
        assertEquals(2, e.sigfig("1200"));
        assertEquals(3, e.sigfig("-4.25"));
    }

    @Test
    void roundsToSignificantFigures() {
        // The text 8.65 is an exact decimal, so half-up gives 8.7.
        assertEquals("8.7", e.round2sigfig("8.65", 2));
        assertEquals("1200", e.round2sigfig("1234.5", 2));
        assertEquals("0.000015", e.round2sigfig("1.52E-5", 2));
        assertEquals("NaN", e.round2sigfig("NaN", 6));
    }

    @Test
    void readsNumbersAndRefusesOtherText() {
        e.eval(" -1.5e2 ");
        assertFalse(e.error);
        assertEquals(-150, e.doubleResult);
        e.eval(".5");
        assertEquals(0.5, e.doubleResult);
        e.eval("NaN");
        assertTrue(Double.isNaN(e.doubleResult));
        e.eval("-Infinity");
        assertEquals(Double.NEGATIVE_INFINITY, e.doubleResult);
        // "12d" is refused though parseDouble would read it, and "e5" has no digits before its
        // exponent.
        for (String bad : new String[] {"", "  ", "abc", "12abc", "1,5", "12d", "-", "e5"}) {
            e.eval(bad);
            assertTrue(e.error, bad);
        }
    }
}
