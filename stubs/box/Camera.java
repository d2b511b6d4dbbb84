/*
 * Stand-in for the camera on the box's USB port, written for running and testing the app here:
 * its settings as the config tree that the box serves, and the photos on its card as JPEG files.
 * It is not a camera's firmware; it only does what the app asks of the box.
 */
package box;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Camera {
	public static final String CARD = "/store_00010001/DCIM/100CANON/";

	/** A setting: its value and the values it may take. */
	static class Leaf {
		String value;
		final List<String> choices;

		Leaf(String value, String... choices) {
			this.value = value;
			this.choices = Arrays.asList(choices);
		}
	}

	/** A photo on the card, with the settings it was taken with. */
	public static class Photo {
		public final String path;
		final byte[] jpeg;
		final int width, height, order;
		final long timestamp;
		final Map<String, String> settings;

		Photo(String path, byte[] jpeg, int width, int height, int order, long timestamp, Map<String, String> settings) {
			this.path = path;
			this.jpeg = jpeg;
			this.width = width;
			this.height = height;
			this.order = order;
			this.timestamp = timestamp;
			this.settings = settings;
		}
	}

	private final Map<String, Map<String, Leaf>> sections = new LinkedHashMap<>();
	private final Map<String, Photo> card = new LinkedHashMap<>();
	private int shots;

	public Camera() {
		section("actions").put("autofocusdrive", new Leaf("0"));
		section("actions").put("cancelautofocus", new Leaf("0"));
		section("actions").put("controlmode", new Leaf("0"));
		Map<String, Leaf> capture = section("capturesettings");
		capture.put("focusmode", new Leaf("One Shot", "One Shot", "AI Focus", "AI Servo", "Manual"));
		capture.put("autoexposuremode", new Leaf("Manual", "P", "TV", "AV", "Manual"));
		capture.put("aperture", new Leaf("2.8", "1.8", "2.8", "4", "5.6", "8", "11", "16"));
		capture.put("shutterspeed", new Leaf("1/250", "1/30", "1/60", "1/125", "1/250", "1/500", "1/1000"));
		capture.put("exposurecompensation", new Leaf("0", "-1", "-0.666", "-0.333", "0", "0.333", "0.666", "1"));
		capture.put("meteringmode", new Leaf("Evaluative", "Evaluative", "Partial", "Spot", "Center-weighted average"));
		Map<String, Leaf> image = section("imgsettings");
		image.put("iso", new Leaf("100", "100", "200", "400", "800", "1600", "3200"));
		image.put("imageformat", new Leaf("Large Fine JPEG", "Large Fine JPEG", "Medium Fine JPEG", "Small Fine JPEG"));
		image.put("whitebalance", new Leaf("Auto", "Auto", "Daylight", "Shadow", "Cloudy", "Tungsten"));
		section("other");
		Map<String, Leaf> settings = section("settings");
		settings.put("artist", new Leaf("Briberix"));
		settings.put("output", new Leaf("TFT", "TFT", "PC"));
		Map<String, Leaf> status = section("status");
		status.put("cameramodel", new Leaf("Canon EOS 5D Mark III"));
		status.put("manufacturer", new Leaf("Canon Inc."));
		status.put("batterylevel", new Leaf("80%"));
		status.put("availableshots", new Leaf("999"));
		status.put("serialnumber", new Leaf("012345678901"));
		status.put("lensname", new Leaf("EF50mm f/1.8"));
	}

	private Map<String, Leaf> section(String name) {
		return sections.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	/** The config tree: {"main":{"children":{section:{"children":{name:{value, choices}}}}}}. */
	public synchronized Map<String, Object> config() {
		Map<String, Object> children = new LinkedHashMap<>();
		for (Map.Entry<String, Map<String, Leaf>> section : sections.entrySet()) {
			Map<String, Object> leaves = new LinkedHashMap<>();
			for (Map.Entry<String, Leaf> leaf : section.getValue().entrySet()) {
				Map<String, Object> node = new LinkedHashMap<>();
				node.put("value", leaf.getValue().value);
				node.put("choices", leaf.getValue().choices);
				leaves.put(leaf.getKey(), node);
			}
			children.put(section.getKey(), Map.of("children", leaves));
		}
		return Map.of("main", Map.of("children", children));
	}

	public synchronized String get(String name) {
		for (Map<String, Leaf> section : sections.values()) {
			if (section.containsKey(name)) {
				return section.get(name).value;
			}
		}
		return null;
	}

	/** Sets a setting, or runs an action. False for a name the camera does not have. */
	public synchronized boolean set(String name, String value) {
		for (Map<String, Leaf> section : sections.values()) {
			if (section.containsKey(name)) {
				section.get(name).value = value;
				return true;
			}
		}
		return false;
	}

	public synchronized List<String> paths() {
		return new ArrayList<>(card.keySet());
	}

	public synchronized Photo photo(String path) {
		return card.get(path);
	}

	public synchronized boolean delete(String path) {
		return card.remove(path) != null;
	}

	/** Puts the JPEG files of a folder on the card, taken with the current settings. */
	public synchronized void load(File folder) throws IOException {
		File[] files = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.jpe?g"));
		if (files == null) {
			throw new IOException("no folder " + folder);
		}
		Arrays.sort(files);
		for (File file : files) {
			byte[] jpeg = Files.readAllBytes(file.toPath());
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
			if (image != null) {
				add(CARD + file.getName(), jpeg, image.getWidth(), image.getHeight(), file.lastModified() / 1000);
			}
		}
	}

	private Photo add(String path, byte[] jpeg, int width, int height, long timestamp) {
		Map<String, String> settings = new LinkedHashMap<>();
		for (Map<String, Leaf> section : sections.values()) {
			section.forEach((name, leaf) -> settings.put(name, leaf.value));
		}
		Photo photo = new Photo(path, jpeg, width, height, ++shots, timestamp, settings);
		card.put(path, photo);
		return photo;
	}

	/**
	 * Takes a photo with the current settings: brighter with a higher ISO, a slower shutter and a
	 * wider aperture, its hue turning with each shot. Null when the card is full.
	 */
	public synchronized Photo shoot() throws IOException {
		int available = Integer.parseInt(get("availableshots"));
		if (available <= 0) {
			return null;
		}
		set("availableshots", String.valueOf(available - 1));
		double exposure = Double.parseDouble(get("iso")) / 100 * seconds(get("shutterspeed")) * 250
				/ Math.pow(Double.parseDouble(get("aperture")) / 2.8, 2);
		float brightness = (float) Math.max(0.15, Math.min(1, 0.6 * Math.sqrt(exposure)));
		String name = String.format("IMG_%04d.JPG", shots + 1);
		BufferedImage image = new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int y = 0; y < 800; y++) {
			g.setColor(Color.getHSBColor(shots * 0.13f + y / 3200f, 0.7f, brightness * (0.5f + y / 1600f)));
			g.drawLine(0, y, 1200, y);
		}
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 96));
		g.drawString(name, 80, 300);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
		g.drawString("ISO " + get("iso") + "  " + get("shutterspeed") + "  f/" + get("aperture"), 80, 420);
		g.dispose();
		return add(CARD + name, jpeg(image), 1200, 800, System.currentTimeMillis() / 1000);
	}

	/** A smaller copy of the photo, 160 pixels wide. */
	public byte[] thumbnail(Photo photo) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo.jpeg));
		int height = Math.max(1, image.getHeight() * 160 / image.getWidth());
		BufferedImage small = new BufferedImage(160, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(image, 0, 0, 160, height, null);
		g.dispose();
		return jpeg(small);
	}

	public byte[] image(Photo photo) {
		return photo.jpeg;
	}

	/** The EXIF of a photo, from its size and the settings it was taken with. */
	public List<Map<String, String>> exif(Photo photo) {
		Map<String, String> s = photo.settings;
		Map<String, String> exif = new LinkedHashMap<>();
		exif.put("width", String.valueOf(photo.width));
		exif.put("height", String.valueOf(photo.height));
		exif.put("iso_speed", s.get("iso"));
		exif.put("aperture", s.get("aperture"));
		exif.put("shutter", String.valueOf(seconds(s.get("shutterspeed"))));
		Matcher focal = Pattern.compile("(\\d+)mm").matcher(s.get("lensname"));
		exif.put("focal_len", focal.find() ? focal.group(1) : "0");
		exif.put("timestamp", String.valueOf(photo.timestamp));
		exif.put("shot_order", String.valueOf(photo.order));
		exif.put("exposure_bias", s.get("exposurecompensation"));
		// EXIF's numbers for the exposure program and the metering mode
		exif.put("exposure_program", String.valueOf(Arrays.asList("Manual", "P", "AV", "TV").indexOf(s.get("autoexposuremode")) + 1));
		exif.put("metering_mode", String.valueOf(Arrays.asList("", "Center-weighted average", "Spot", "", "Evaluative", "Partial")
				.indexOf(s.get("meteringmode")) + 1));
		exif.put("artist", s.get("artist"));
		List<Map<String, String>> list = new ArrayList<>();
		exif.forEach((name, value) -> list.add(Map.of("name", name, "value", value)));
		return list;
	}

	/** A live view frame: the scene with a bar that moves and the frame's number. */
	public byte[] liveFrame(int number) throws IOException {
		BufferedImage image = new BufferedImage(640, 426, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(shots * 0.13f, 0.5f, 0.6f));
		g.fillRect(0, 0, 640, 426);
		g.setColor(Color.WHITE);
		g.fillRect(number * 16 % 640, 0, 16, 426);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
		g.drawString("LIVE " + number, 40, 80);
		g.dispose();
		return jpeg(image);
	}

	/** "1/250" or "2" as seconds. */
	static double seconds(String shutter) {
		String[] parts = shutter.split("/");
		return parts.length == 2 ? Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]) : Double.parseDouble(shutter);
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
