package a4;

/**
 * Stand-in for the Play services task completion source: c(result) completes its task.
 */
public class i_2<T> {
  private final h_2<T> task = new h_2<>();

  public h_2<T> a() {
    return task;
  }

  public void c(T result) {
    task.complete(result);
  }
}
