import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Used only by start.sh: runs the application in Equinox and ends the JVM with it
 * (EclipseStarter.main leaves the framework running after the application ends).
 */
public class Start {
	public static void main(String[] args) throws Exception {
		Object result = EclipseStarter.run(args, null);
		System.exit(result instanceof Integer ? (Integer) result : 0);
	}
}
