package com.telvetra.list.manager.beans;

/**
 * One item of a check list, linked to its list by listId; the int flags hold 0 or 1. fileName,
 * filePath and fileType ("image", "audio", "video" or "other") are null when nothing is attached.
 */
public class ListItem {
	private int id;
	private int listId;
	private String itemName;
	private int isCompleted;
	private int isSelected;
	private String fileName;
	private String filePath;
	private String fileType;

	public ListItem(){
		
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getListId() {
		return this.listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public String getItemName() {
		return this.itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getIsCompleted() {
		return this.isCompleted;
	}

	public void setIsCompleted(int isCompleted) {
		this.isCompleted = isCompleted;
	}

	public int getIsSelected() {
		return this.isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return this.fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
