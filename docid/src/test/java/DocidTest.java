import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class DocidTest {

	@org.junit.Test
	public void mainPrintsPrefixTimeAndRevision() {
		// System.out is swapped to capture what main prints, and restored in finally even when
		// main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String id = printed.toString().trim();
		// year, day of year, hour, minute and second, zero padded so that distinct times differ
		assertTrue(id, id.matches("test\\.\\d{4}\\d{3}\\d{2}\\d{2}\\d{2}\\.1"));
	}
}
