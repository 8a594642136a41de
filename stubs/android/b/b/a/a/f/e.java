package b.b.a.a.f;

/**
 * Stand-in for the push service's success listener: a(result) receives what a Task produced.
 */
public interface e {
	void a(Object result);
}
