/*
 * Maps the one-letter action codes I, U and D onto constants; fromCode returns INSERT for any code
 * that matches none, including null.
 */
package com.tortaro.annotation.importer.handler;

/**
 * Use to determine the action on annotation table.
 */
public enum AnnotationAction{
	
	INSERT("I"),
	UPDATE("U"),
	DELETE("D");
	
	
	private AnnotationAction(String action){
		this.code = action;
	}
	
	private String code;
	
	public String getCode() {
		return code;
	}
	
	public static AnnotationAction fromCode(String action){
		for(AnnotationAction admediaIf : values()){
			// The comparison is exact, so a lowercase "u" also falls back to INSERT.
			if(admediaIf.getCode().equals(action)){
				return admediaIf;
			}
		}
		return INSERT;
	}
	
	public boolean isInsert(){
		return INSERT.equals(this);
	}
	
	public boolean isUpdate(){
		return UPDATE.equals(this);
	}
	
	public boolean isDelete(){
		return DELETE.equals(this);
	}
}
