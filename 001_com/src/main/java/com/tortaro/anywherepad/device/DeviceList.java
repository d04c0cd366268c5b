/*
 * Presents Device2 records as a java.util.List by forwarding each operation to a backing list. It
 * adds two flags that say whether a browser or a mobile device is registered. DeviceListDigester
 * fills it from XML through addDevice and the flag setters. The flags play no part in equality or
 * hashing.
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class DeviceList implements Marker, List<Device2> {
	private List<Device2> devices;
	private boolean registeredBrowser;
	private boolean registeredMobile;

	public DeviceList() {
		this.devices = new ArrayList<Device2>();
	}

	/**
	 * Keeps the caller's list itself, so later changes through either reference show in both; a
	 * null list makes every forwarding method throw.
	 */
	public DeviceList(List<Device2> devices) {
		this.devices = devices;
	}

	public void addDevice(Device2 device) {
		this.devices.add(device);
	}

	public List<Device2> getDevices() {
		return devices;
	}

	@Override
	public int size() {
		return devices.size();
	}

	@Override
	public boolean isEmpty() {
		return devices.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return devices.contains(o);
	}

	@Override
	public Iterator<Device2> iterator() {
		return devices.iterator();
	}

	@Override
	public Object[] toArray() {
		return devices.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return devices.toArray(a);
	}

	public boolean addDeviceEntry(Device2 device) {
		return devices.add(device);
	}

	@Override
	public boolean remove(Object o) {
		return devices.remove(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return devices.containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends Device2> c) {
		return devices.addAll(c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends Device2> c) {
		return devices.addAll(index, c);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return devices.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return devices.retainAll(c);
	}

	@Override
	public void clear() {
		devices.clear();
	}

	/**
	 * Compares the backing list with the argument, so a DeviceList equals any List that holds
	 * equal devices in the same order, whatever its flags.
	 */
	@Override
	public boolean equals(Object o) {
		return devices.equals(o);
	}

	@Override
	public int hashCode() {
		return devices.hashCode();
	}

	@Override
	public Device2 get(int index) {
		return devices.get(index);
	}

	/**
	 * set(int, Device2) and remove(int) forward to setDevice and removeDevice, and add(Device2)
	 * forwards to addDeviceEntry; a subclass that overrides these helpers therefore changes the
	 * List methods too.
	 */
	public Device2 setDevice(int index, Device2 element) {
		return devices.set(index, element);
	}

	public void add(int index, Device2 element) {
		devices.add(index, element);
	}

	public Device2 removeDevice(int index) {
		return devices.remove(index);
	}

	@Override
	public int indexOf(Object o) {
		return devices.indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return devices.lastIndexOf(o);
	}

	@Override
	public ListIterator<Device2> listIterator() {
		return devices.listIterator();
	}

	@Override
	public ListIterator<Device2> listIterator(int index) {
		return devices.listIterator(index);
	}

	@Override
	public List<Device2> subList(int fromIndex, int toIndex) {
		return devices.subList(fromIndex, toIndex);
	}

	/**
	 * Both flags stay false until their setters are called.
	 */
	public boolean isRegisteredBrowserFlag() {
		return registeredBrowser;
	}

	public void setRegisteredBrowserFlag(boolean registeredBrowser) {
		this.registeredBrowser = registeredBrowser;
	}

	public boolean isRegisteredMobileFlag() {
		return registeredMobile;
	}

	public void setRegisteredMobileFlag(boolean registeredMobile) {
		this.registeredMobile = registeredMobile;
	}

	@Override
	public Device2 remove(int index) {
		return removeDevice(index);
	}

	@Override
	public Device2 set(int index, Device2 element) {
		return setDevice(index, element);
	}

	@Override
	public boolean add(Device2 device) {
		return addDeviceEntry(device);
	}
}
