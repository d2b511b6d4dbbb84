package com.briberix.config;

/**
 * 存储照片信息类
 */
public class PhotoInfo
{
	/**
	 * 图片大图地址信息
	 */
	public String imageurl = "";
	/**
	 * 图片缩略图地址信息
	 */
	public String thumUrl = "";
	/**
	 * 大图地址
	 */
	public String RawUrl = "";
	/**
	 * 图片地址
	 */
	public String singleUrl = "";
	/**
	 * 名字
	 */
	public String name = "";
	/**
	 * 感光度
	 */
	public String ISO = "";
	/**
	 * 光圈
	 */
	public String aperture = "";
	/**
	 * 快门
	 */
	public String shutter = "";
	/**
	 * 曝光
	 */
	public String EV = "";
	/**
	 * 焦距
	 */
	public String focus = "";
	/**
	 * 测光模式
	 */
	public String photometryModel = "";
	/**
	 * 宽
	 */
	public String width = "";
	/**
	 * 高 height
	 */
	public String height = "";
	/**
	 * 文件格式
	 */
	public String form = "";
	/**
	 * Check View
	 */
	public boolean isSelected = false;
	/**
	 * 是否已经存储
	 */
	public boolean isSaved = false;
	/**
	 * 是否已经删除
	 */
	public boolean isDeleted = false;
	/**
	 * 是否已经加载完成
	 */
	public boolean loaded = false;


	/**
	 * Equality uses singleUrl only. The selected, saved, deleted and loaded flags and all other
	 * fields are ignored, so List.contains and indexOf match entries by singleUrl alone, and
	 * hashCode follows it. A null argument returns false.
	 */
	@Override
	public boolean equals(Object o) {
		if ( o == null ) {
			return false;
		}
		PhotoInfo info = (PhotoInfo) o;
		return singleUrl.equals(info.singleUrl);
	}

	@Override
	public int hashCode() {
		return singleUrl.hashCode();
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append(" name:" + name);
		// This joins name and form with a dot: name "IMG_0001" and form "JPG" print as "
		// name:IMG_0001.JPG".
		buff.append("." + form );
		buff.append(" singurl:" + singleUrl );
		buff.append(" image url:" + imageurl);
		buff.append(" thumb url:" + thumUrl );
		buff.append(" ISO: " + ISO);
		buff.append(" aperture: " + aperture);
		buff.append(" shutter:" + shutter);
		buff.append(" EV:" + EV);
		buff.append(" focus:" + focus);
		buff.append(" photometryModel:" + photometryModel);
		buff.append(" width:" + width);
		buff.append(" height:" + height);
		buff.append(" isSelected:" + isSelected);
		buff.append(" isSaved:" + isSaved);
		buff.append(" isDeleted:" + isDeleted);
		return buff.toString();
	}
}
