package a4;

/**
 * Stand-in for the Play services task: the result of a call, once complete.
 */
public class h_2<T> {
  private boolean complete = false;
  private T result;

  void complete(T result) {
    this.result = result;
    complete = true;
  }

  public boolean isComplete() {
    return complete;
  }

  public T getResult() {
    return result;
  }
}
