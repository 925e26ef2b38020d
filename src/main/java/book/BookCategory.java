/*
 * Models a book category that Gson fills from the "books", "code" and "name" fields, and that can
 * be written to and read from an Android Parcel. Parceling carries only id, name, code and
 * booksCount, so a category rebuilt from a Parcel returns null from getBookDetails.
 */
package book;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookCategory implements Parcelable {

  public static final Creator<BookCategory> CREATOR = new Creator<BookCategory>() {
    @Override
    public BookCategory createFromParcel(Parcel in) {
      return new BookCategory(in);
    }

    @Override
    public BookCategory[] newArray(int size) {
      return new BookCategory[size];
    }
  };
  @SerializedName("books")
  private ArrayList<Book> bookDetailList;
  @SerializedName("code")
  private String code;
  private int id;
  @SerializedName("name")
  private String name;
  /**
   * Has no JSON name mapping and is set through its setter; nothing here derives it from the size
   * of bookDetailList.
   */
  private int booksCount;

  public BookCategory() {
  }

  /**
   * Reads id, name, code and booksCount in the same order that writeToParcel writes them, so
   * reordering either side corrupts the values.
   */
  protected BookCategory(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
    this.code = in.readString();
    this.booksCount = in.readInt();
  }

  public ArrayList<Book> getBookDetails() {
    return this.bookDetailList;
  }

  public int getBooksCount() {
    return this.booksCount;
  }

  public String getCode() {
    return this.code;
  }

  public int getId() {
    return this.id;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getName() {
    return this.name;
  }

  public void setBooksCount(int booksCount) {
    this.booksCount = booksCount;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeString(this.code);
    dest.writeInt(this.booksCount);
  }
}
