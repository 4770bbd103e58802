/* Stand-in for the QQ login SDK's listener (see d_2): a() cancelled, b(error), c(response). */
package a1;

public interface c_2 {
  void a();

  void b(e_2 error);

  void c(Object response);
}
