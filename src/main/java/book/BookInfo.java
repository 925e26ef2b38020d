package book;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the online API response item for a book author.
 */
public class BookInfo {

  /**
   * The JSON key "description" fills desc, while the accessors are named getDescription and
   * setDescription. id and bookId carry no JsonKey.
   */
  @SerializedName("description")
  private String desc;
  private int id;
  @SerializedName("name")
  private String name;
  private int bookId;

  /**
   * Return description about Book.
   *
   * @return book description
   */
  public String getDescription() {
    return this.desc;
  }

  /**
   * Return book author id.
   *
   * @return book author id
   */
  public int getId() {
    return this.id;
  }

  /**
   * Return book author name.
   *
   * @return book author name
   */
  public String getName() {
    return this.name;
  }

  /**
   * bookId can be set here but no getter reads it back.
   */
  public void setBookId(int bookId) {
    this.bookId = bookId;
  }

  public void setDescription(String desc) {
    this.desc = desc;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }
}
