/*
 * Hands the array to Arrays.sort, which puts any NaN last and -0.0 before 0.0.
 */
import java.util.Arrays;

// Sorts the applet's data in place, in ascending order.
class QSort {

    public void sort(double a[]) {
        Arrays.sort(a);
    }
}
