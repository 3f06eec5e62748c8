/*
 * Serializable record of an item's id, names, image, stock count, prize color and user-held count,
 * exposed through plain getters and setters; identity for equals and hashCode rests on the id
 * alone.
 */
package ocg.database.data;

import java.io.Serializable;

public class ItemData implements Serializable {

	private int id;
	private String name;
	private String name_en;
	private String main_image;
	private int stockNum;
	private int relational_prize_color;
	/**
	 * Not set by the full constructor, so it starts at 0 until setUserHaveNum is called.
	 */
	private int userHaveNum;

	public ItemData() {
	}

	public ItemData(int id, String name, String name_en, String main_image, int stockNum, int relational_prize_color) {
		this.id = id;
		this.name = name;
		this.name_en = name_en;
		this.main_image = main_image;
		this.stockNum = stockNum;
		this.relational_prize_color = relational_prize_color;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * An unset English name comes back as the four-letter string "null", never as a null
	 * reference.
	 */
	public String getName_en() {
		return name_en == null ? "null" : name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public String getMain_image() {
		return main_image;
	}

	public void setMain_image(String main_image) {
		this.main_image = main_image;
	}

	public int getUserHaveNum() {
		return userHaveNum;
	}

	public void setUserHaveNum(int userHaveNum) {
		this.userHaveNum = userHaveNum;
	}

	public int getStockNum() {
		return stockNum;
	}

	public void setStockNum(int stockNum) {
		this.stockNum = stockNum;
	}

	public int getRelational_prize_color() {
		return relational_prize_color;
	}

	public void setRelational_prize_color(int relational_prize_color) {
		this.relational_prize_color = relational_prize_color;
	}

	@Override
	public boolean equals(Object o) {
		// Two items with the same id are equal even if every other field differs.
		if (o instanceof ItemData && ((ItemData) o).getId() == id) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return id;
	}

}
