package b8;

/**
 * Rejects any completion whose context is not z7.i_2.P, so f can always report that context.
 */
public abstract class h_2 extends a_2 {
  public h_2(z7.c_2 completion) {
    super(completion);
    if (completion != null && completion.f() != z7.i_2.P) {
      throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
    }
  }

  @Override
  public final z7.h_2 f() {
    return z7.i_2.P;
  }
}
