package com.evrorex.custommap.map;

import android.graphics.Path;
import android.graphics.PointF;

import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One booth of the floor map, built by MapActivity from a feed story. left, top, right and bottom
 * and the path are in the map's default zoom level coordinates.
 */
public class Exhibitor {
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

	private int index;
	private int boothType;
	private int id;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private boolean visited;
	private boolean bookmarked;
	private boolean featured;
	private boolean selected;
	private String booth;
	private String company;
	private String lx;
	private String ly;
	private String rx;
	private String ry;
	private String coords;
	private String website;
	private String phone;
	private String address;
	private String city;
	private String state;
	private String zipCode;
	private FeedStoryModel story;
	private Modules module;
	private Path path = new Path();
	private List<PointF> points = new ArrayList<PointF>();

	public void setIndex(int index) {
		this.index = index;
	}

	public int getBoothType() {
		return boothType;
	}

	public void setBoothType(int boothType) {
		this.boothType = boothType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public boolean isBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	public boolean isFeatured() {
		return featured;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getBooth() {
		return booth;
	}

	public void setBooth(String booth) {
		this.booth = booth;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getLx() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getLy() {
		return ly;
	}

	public void setLy(String ly) {
		this.ly = ly;
	}

	public String getRx() {
		return rx;
	}

	public void setRx(String rx) {
		this.rx = rx;
	}

	public String getRy() {
		return ry;
	}

	public void setRy(String ry) {
		this.ry = ry;
	}

	public void setCoords(String coords) {
		this.coords = coords;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setStory(FeedStoryModel story) {
		this.story = story;
	}

	public void setModule(Modules module) {
		this.module = module;
	}

	/**
	 * Builds the outline from the coords polygon, a list of full size x, y pairs in any separators
	 * (e.g. "10,20,30,20,30,40"), moved by the offsets and scaled like the rectangle; with fewer
	 * than three points it is the left, top, right, bottom rectangle and getPoints is empty.
	 */
	public void calculatePath(float scale, float xOff, float yOff) {
		points.clear();
		path.reset();
		if (coords != null) {
			Matcher m = NUMBER.matcher(coords);
			ArrayList<Float> values = new ArrayList<Float>();
			while (m.find()) {
				values.add(Float.parseFloat(m.group()));
			}
			for (int i = 0; values.size() >= 6 && i + 1 < values.size(); i += 2) {
				points.add(new PointF((values.get(i) + xOff) * scale, (values.get(i + 1) + yOff) * scale));
			}
		}
		if (points.isEmpty()) {
			path.addRect(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom), Path.Direction.CW);
			return;
		}
		path.moveTo(points.get(0).x, points.get(0).y);
		for (int i = 1; i < points.size(); i++) {
			path.lineTo(points.get(i).x, points.get(i).y);
		}
		path.close();
	}

	public Path getPath() {
		return path;
	}

	public Collection<PointF> getPoints() {
		return points;
	}
}
