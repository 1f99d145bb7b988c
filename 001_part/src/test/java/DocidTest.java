import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class DocidTest {

	@org.junit.Test
	public void mainPrintsPrefixTimeAndRevision() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String id = printed.toString().trim();
		// year, day of year, hour, minute and second, without padding
		assertTrue(id, id.matches("test\\.\\d{4}\\d{1,3}\\d{1,2}\\d{1,2}\\d{1,2}\\.1"));
	}
}
