package edu.valvatra.nceas.metaedit;

/**
 * One document type of the options: its name, description, DTD URL, root element and public ID.
 */
public class DocumentTypeInfo {
  public String documentTypeName;
  public String documentTypeDescription;
  public String documentTypeURL;
  public String documentTypeRoot;
  public String documentPublicID;

  /**
   * Each value is stored as given, with no check. loadOptions passes an empty public ID when the
   * options file has none.
   */
  public DocumentTypeInfo(String documentTypeName, String documentTypeDescription,
      String documentTypeURL, String documentTypeRoot, String documentPublicID) {
    this.documentTypeName = documentTypeName;
    this.documentTypeDescription = documentTypeDescription;
    this.documentTypeURL = documentTypeURL;
    this.documentTypeRoot = documentTypeRoot;
    this.documentPublicID = documentPublicID;
  }
}
