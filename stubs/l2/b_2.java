package l2;

/**
 * Stand-in for the mobile ads SDK: the initialization status handed to c_2 when it completes.
 */
public class b_2 {
}
