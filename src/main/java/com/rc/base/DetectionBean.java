/*
 * Holds one set of detection results as plain mutable fields: boolean flags, strings, and maps,
 * lists or arrays of details, each with a getter and setter. The one-argument constructor links
 * this bean and a base bean in both directions. Nothing is validated or copied, and every field
 * starts false or null until a caller sets it.
 */
package com.rc.base;

import java.util.List;
import java.util.Map;

public class DetectionBean
{
	/**
	 * Every boolean flag starts false, so a flag that no code path sets reads the same as a check
	 * that ran and found nothing.
	 */
	private boolean root;

	private boolean emulator;
	
	private boolean debuger;
	
	private boolean vpn;
	
	private boolean customRom;
	
	private boolean xposedCheck;
	
	private boolean xposedHijack;
	
	private boolean  mock;
	
	private boolean  nagaShell;

	private boolean tcpDump;

	private boolean screenShot;

	private boolean nativeHook;
	
	private boolean multiApp;
	
	private boolean substrateCheck;
	
	private boolean frida;
	
	private boolean inject;
	private boolean repack;
	
	private boolean screenHijack;

	private String wifiProxy;
	//设备特征异常
	private Map<String, String[]> deviceDistortMap;

	//游戏内存修改器检测信息
	private Map<String, String> gameHackerMap;

	/**
	 * Stored and returned as the same array reference, so a caller that changes an element changes
	 * this bean's data too.
	 */
	private String[] accountArr;

	private Map<String, String> sensitiveInfoMap;
	
	private Map<String, String> threatsMap;
	//读取危险应用
	private List<String> fraudLibLst;

	private boolean 	cache;

	private String userId;

	/**
	 * Values are typed Object, so readers must cast each entry themselves.
	 */
	private Map<String, Object>	gps;

	public boolean isRepack() {
		return repack;
	}

	public void setRepack(boolean repack) {
		this.repack = repack;
	}

	//读取domain
	private List<String> domainLst;
	
	/**
	 * Back-reference to the owning base bean; null when the no-argument constructor is used.
	 */
	private BaseBean baseBean;
	
	/**
	 * Takes Object and casts it, so any argument that is not a BaseBean fails with
	 * ClassCastException. A null argument passes the cast but then fails with NullPointerException
	 * on the next line.
	 */
	public DetectionBean(Object baseBean)
	{
		this.baseBean = (BaseBean) baseBean;
		// Registers this bean on the base bean so the link runs both ways. It must come after the
		// field assignment because getBaseBean reads that field.
		getBaseBean().setDetectionBean(this);
	}
	
	/**
	 * Leaves the bean unattached and, unlike the other constructor, does not register itself on
	 * any base bean.
	 */
	public DetectionBean()
	{
		this.baseBean = null;
	}

	public boolean isScreenHijack() {
		return screenHijack;
	}

	public void setScreenHijack(boolean screenHijack) {
		this.screenHijack = screenHijack;
	}


	/**
	 * Returns the stored list itself rather than a copy, so later changes by the caller show up
	 * here. The same holds for the other map, list and array getters.
	 */
	public List<String> getDomainLst() {
		return domainLst;
	}

	public void setDomainLst(List<String> domainLst) {
		this.domainLst = domainLst;
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public Map<String, Object> getGps() {
		return gps;
	}

	public void setGps(Map<String, Object> gps) {
		this.gps = gps;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isSubstrateCheck() {
		return substrateCheck;
	}

	public void setSubstrateCheck(boolean substrateCheck) {
		this.substrateCheck = substrateCheck;
	}

	public String getWifiProxy() {
		return wifiProxy;
	}

	public void setWifiProxy(String wifiProxy) {
		this.wifiProxy = wifiProxy;
	}

	public boolean isTcpDump() {
		return tcpDump;
	}

	public void setTcpDump(boolean tcpDump) {
		this.tcpDump = tcpDump;
	}

	public boolean isScreenShot() {
		return screenShot;
	}

	public void setScreenShot(boolean screenShot) {
		this.screenShot = screenShot;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public boolean isNativeHook() {
		return nativeHook;
	}

	public void setNativeHook(boolean nativeHook) {
		this.nativeHook = nativeHook;
	}

	public boolean isMultiApp() {
		return multiApp;
	}

	public void setMultiApp(boolean multiApp) {
		this.multiApp = multiApp;
	}

	
	public boolean isXposedCheck()
	{
		return xposedCheck;
	}

	
	public void setXposedCheck(boolean xposedCheck)
	{
		this.xposedCheck = xposedCheck;
	}

	
	public boolean isXposedHijack()
	{
		return xposedHijack;
	}

	
	public void setXposedHijack(boolean xposedHijack)
	{
		this.xposedHijack = xposedHijack;
	}

	
	public boolean isInject()
	{
		return inject;
	}

	
	public void setInject(boolean inject)
	{
		this.inject = inject;
	}

	
	public Map<String, String> getThreatsMap()
	{
		return threatsMap;
	}

	
	public void setThreatsMap(Map<String, String> threatsMap)
	{
		this.threatsMap = threatsMap;
	}

	
	public boolean isEmulator()
	{
		return emulator;
	}

	
	public void setEmulator(boolean emulator)
	{
		this.emulator = emulator;
	}

	
	public boolean isDebuger()
	{
		return debuger;
	}

	
	public void setDebuger(boolean debuger)
	{
		this.debuger = debuger;
	}

	
	public BaseBean getBaseBean()
	{
		return baseBean;
	}

	
	/**
	 * Changes only this side of the link. Unlike the one-argument constructor, it does not call
	 * setDetectionBean on the new base bean.
	 */
	public void setBaseBean(BaseBean baseBean)
	{
		this.baseBean = baseBean;
	}

	
	public Map<String, String[]> getDeviceDistortMap() {
		return deviceDistortMap;
	}

	
	public void setDeviceDistortMap(Map<String, String[]> deviceDistortMap) {
		this.deviceDistortMap = deviceDistortMap;
	}

	public Map<String, String> getGameHackerMap() {
		return gameHackerMap;
	}

	public void setGameHackerMap(Map<String, String> gameHackerMap) {
		this.gameHackerMap = gameHackerMap;
	}

	public Map<String, String> getSensitiveInfoMap() {
		return sensitiveInfoMap;
	}

	public void setSensitiveInfoMap(Map<String, String> sensitiveInfoMap) {
		this.sensitiveInfoMap = sensitiveInfoMap;
	}

	public String[] getAccountArr() {
		return accountArr;
	}

	public void setAccountArr(String[] accountArr) {
		this.accountArr = accountArr;
	}

	
	public boolean isCustomRom()
	{
		return customRom;
	}

	
	public void setCustomRom(boolean customRom)
	{
		this.customRom = customRom;
	}

	
	public boolean isNagaShell()
	{
		return nagaShell;
	}

	
	public void setNagaShell(boolean nagaShell)
	{
		this.nagaShell = nagaShell;
	}

	
	public boolean isMock()
	{
		return mock;
	}

	
	public void setMock(boolean mock)
	{
		this.mock = mock;
	}

	public boolean isFrida() {
		return frida;
	}

	public void setFrida(boolean frida) {
		this.frida = frida;
	}

	public boolean isVpn() {
		return vpn;
	}

	public void setVpn(boolean vpn) {
		this.vpn = vpn;
	}

	/**
	 * Null until setFraudLibLst is called, so callers iterating it need a null check.
	 */
	public List<String> getFraudLibLst() {
		return fraudLibLst;
	}

	public void setFraudLibLst(List<String> fraudLibLst) {
		this.fraudLibLst = fraudLibLst;
	}
}
