/*
 * Holds one remote meeting's details as plain bean properties, filled by
 * RemoteMeetingDetailsDigester from XML or by other callers, and read by
 * RemoteMeetingConnectorThread when joining. Only getVenueString derives a value; every other
 * accessor stores or returns its field as is.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class RemoteMeetingDetails {
  
  /**
   * String fields start as "" so an unset property reads as empty rather than null; the setters
   * accept any value, including null.
   */
  private String id = "";
  private String title = "";
  private String schedule = "";
  /**
   * Flags such as isPrivate, isHost and privateInd are kept as raw strings; nothing here parses
   * them.
   */
  private String isPrivate = "";
  private String passcode = "";
  private String preparedBy = "";
  private String hostName = "";
  private String onlineMeetingId = "";
  private String formattedSchedule = "";
  private String alternativeName = "";
  private String email = "";
  private String isHost = "";
  private String hostDate = "";
  private String venue = "";
  private String privateInd = "";
  private String minVersion = "";
  private String region = "";
  private boolean isMeeting = false;

  /**
   * The list fields have no initial value and stay null until their setter runs, for example when
   * the XML has no matching element.
   */
  private ArrayList< FileDetails > files;
  private ArrayList< AgendaDetails > agendas;
  private ArrayList< AttendeeDetails > attendees;
  private ArrayList< AdhocFileDetails > adhocFiles;
  private String agendaCoverSheet = "";
  
  
  /**
   * Getters hand out the stored list itself, so adding to the returned list changes this object.
   */
  public ArrayList< AttendeeDetails > getAttendees(){
    return attendees;
  }

  public void setAttendees( ArrayList< AttendeeDetails > attendees ){
    this.attendees = attendees;
  }

  public ArrayList< AgendaDetails > getAgendas(){
    return agendas;
  }

  public void setAgendas( ArrayList< AgendaDetails > agendas ){
    this.agendas = agendas;
  }

  public ArrayList< FileDetails > getFiles(){
    return files;
  }

  public void setFiles( ArrayList< FileDetails > files ){
    this.files = files;
  }

  public ArrayList< AdhocFileDetails > getAdhocFiles(){
    return adhocFiles;
  }

  public void setAdhocFiles( ArrayList< AdhocFileDetails > adhocFiles ){
    this.adhocFiles = adhocFiles;
  }


  public String getId(){
    return id;
  }


  public void setId( String id ){
    this.id = id;
  }


  public String getTitle(){
    return title;
  }


  public void setTitle( String title ){
    this.title = title;
  }


  public String getSchedule(){
    return schedule;
  }


  public void setSchedule( String schedule ){
    this.schedule = schedule;
  }


  public String getIsPrivate(){
    return isPrivate;
  }


  public void setIsPrivate( String isPrivate ){
    this.isPrivate = isPrivate;
  }


  public String getPasscode(){
    return passcode;
  }


  public void setPasscode( String passcode ){
    this.passcode = passcode;
  }


  public String getPreparedBy(){
    return preparedBy;
  }


  public void setPreparedBy( String preparedBy ){
    this.preparedBy = preparedBy;
  }


  public String getHostName(){
    return hostName;
  }


  public void setHostName( String hostName ){
    this.hostName = hostName;
  }


  /**
   * The connector uses this value, not id, to fetch fresh details; id goes into the connection URL
   * and the local annotation version lookup.
   */
  public String getOnlineMeetingId(){
    return onlineMeetingId;
  }


  public void setOnlineMeetingId( String onlineMeetingId ){
    this.onlineMeetingId = onlineMeetingId;
  }


  public String getFormattedSchedule(){
    return formattedSchedule;
  }


  public void setFormattedSchedule( String formattedSchedule ){
    this.formattedSchedule = formattedSchedule;
  }


  public String getAlternativeName(){
    return alternativeName;
  }


  public void setAlternativeName( String alternativeName ){
    this.alternativeName = alternativeName;
  }


  public String getEmail(){
    return email;
  }


  public void setEmail( String email ){
    this.email = email;
  }


  public String getIsHost(){
    return isHost;
  }


  public void setIsHost( String isHost ){
    this.isHost = isHost;
  }


  public String getHostDate(){
    return hostDate;
  }


  public void setHostDate( String hostDate ){
    this.hostDate = hostDate;
  }
  
  public void setVenue( String venue ){
    this.venue = venue;
  }

  public String getVenue(){
    return venue;
  }

  /**
   * StringUtils.isEmpty is true for both null and "", so both give "-"; a venue of "Room 2" is
   * returned unchanged.
   */
  public String getVenueString(){
    return StringUtils.isEmpty( venue )? "-":venue;
  }

  public void setPrivateInd( String privateInd ){
    this.privateInd = privateInd;
  }

  public String getPrivateInd(){
    return privateInd;
  }  

  public void setMinVersion( String minVersion ){
    this.minVersion = minVersion;
  }

  public String getMinVersion(){
    return minVersion;
  }  

  /**
   * Follows boolean bean naming, so the property is called meeting; it defaults to false.
   */
  public void setMeeting( boolean isMeeting ){
    this.isMeeting = isMeeting;
  }

  public boolean isMeeting(){
    return isMeeting;
  }

  public void setRegion( String region ){
    this.region = region;
  }

  /**
   * The connector passes this value to getRegionalJettyServerUrl to choose the server it connects
   * to.
   */
  public String getRegion(){
    return region;
  }

  public String getAgendaCoverSheet(){
    return agendaCoverSheet;
  }

  public void setAgendaCoverSheet(String agendaCoverSheet){
    this.agendaCoverSheet = agendaCoverSheet;
  }
}
