package edu.valvatra.nceas.metaedit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Reads a file line by line, as IBMParser copies an opened document. */
public class InputFile {
  BufferedReader reader;

  /**
   * The reader decodes with the platform default charset, since no charset is named.
   */
  public InputFile(InputStream in) {
    reader = new BufferedReader(new InputStreamReader(in));
  }

  /** The next line, or null at the end. */
  public String getLine() throws IOException {
    return reader.readLine();
  }

  public void cleanup() throws IOException {
    // This also closes the stream passed to the constructor.
    reader.close();
  }
}
