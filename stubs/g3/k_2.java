package g3;

/**
 * Stand-in for the Play services API framework: a remote call, handed the client and the
 * completion source of its task.
 */
public interface k_2 {
  void accept(Object client, Object completion);
}
