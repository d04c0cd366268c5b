/*
 * Abstract Swing panel that shows one document page as an image with an AnnotationLayer child on
 * top. getRealImage resolves the page image by trying, in order, the shared in-memory cache, the
 * soft-referenced rendered image and the disk cache, and otherwise returns a black-bordered blank
 * frame. When no image is ready it also schedules a delayed background render whose result is
 * stored back into the soft references and then repainted. Listeners registered on the
 * ViewerEventManager drop cached images, repaint annotations and keep the local and speaker page
 * numbers in step. Subclasses supply the page size, view type, cache-clearing rules and image
 * loader.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadPage;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingCoverPageHandler;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.impl.jpedal.JPedalPadPDFPage;
import com.tortaro.anywherepad.ui.viewer.docdata.impl.jpedal.LRUCache;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.event.viewer.data.ViewerPageDataEvent;
import com.tortaro.owlpad.event.viewer.viewer.ViewerScreenEvent;
import com.tortaro.owlpad.event.viewer.viewer.ViewerScreenEventAdapter;
import com.tortaro.owlpad.event.viewer.viewer.ViewerScreenEventListener;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.screen.viewer.annot.AnnotationLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationRenderers;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class PageView extends PadPanel implements ViewerComponent {
	private static final long serialVersionUID = -2178088635037370056L;
	/**
	 * Delay in milliseconds before a scheduled render runs; on Mac executeTask uses three times
	 * this, 600 ms.
	 */
	private static final long RENDER_DELAY = 200L;

	private final ViewerData data;
	private final ViewerEventManager eventManager;
	protected int pageNo;
	private final AnnotationLayer annotationLayer;
	/**
	 * Last rendered image for this view, held softly so memory pressure can drop it; a null
	 * referent makes getRealImage fall through to its other sources.
	 */
	private SoftReference<Image> image;
	/**
	 * High-resolution image kept by the render task and by the disk lookup in getRealImage,
	 * returned while no fresher image is held.
	 */
	private SoftReference<Image> currentImage;
	/**
	 * Reused frame image; after a render task finishes it points at the rendered image, not at an
	 * empty frame.
	 */
	private SoftReference<Image> blankImage;
	/**
	 * Set to true by ANNOTATION_MODE_CHANGE events and reset to false in the constructor; read
	 * through isForceRepaint.
	 */
	private boolean forceRepaint;
	
	
	public enum Type {
		MAIN,
		SIDE,
		PIP;
		
		public boolean isMain() {
			return MAIN.equals(this);
		}
		
		public boolean isSide() {
			return SIDE.equals(this);
		}
		
		public boolean isPip() {
			return PIP.equals(this);
		}
	}
	
	private final Log log = LogFactory.getLog(PageView.class);
	private ImageLoader imageLoader;
	/**
	 * Static executors are shared by every PageView instance; getRealImage always submits to the
	 * single-thread one, so renders run one after another in scheduling order.
	 */
	public static ScheduledExecutorService executorMainPageView = Executors.newScheduledThreadPool(1);
	public static ScheduledExecutorService executorSidePageView = Executors.newScheduledThreadPool(5);
	/**
	 * Most recent render task scheduled by a MainPageView, kept so the next one can halt it when
	 * it targets another page.
	 */
	static InterruptableCallable callableMainPageView;
	/**
	 * Static, so every view shares these five entries, keyed by viewer page index; views of
	 * different types with the same index read and write the same slot.
	 */
	public static Map<Integer,Image> cache = new LRUCache<Integer,Image>(5);
	
	/**
	 * Wires the annotation layer as a child and registers every listener on the event manager; the
	 * state and functionality listeners come from overridable factories that return null by
	 * default.
	 */
	public PageView(ViewerData data, ViewerEventManager eventManager, int pageNo, AnnotationRenderers annotationRenderers) {
		super(null); // no layout manager, children are placed at fixed positions
		this.data = data;
		this.eventManager = eventManager;
		this.pageNo = pageNo;
		
		annotationLayer = new AnnotationLayer(this, annotationRenderers);
		
		setForceRepaint(false);
		
		add(annotationLayer);
		addStateListener(eventManager, createStateListener());
		addFunctionalityListener(createFunctionalityListener());
		addRepaintListeners(eventManager);
		//clear cache
		addClearCacheListener();
	}

	/**
	 * Event types the StateListener is registered for; subclasses can override to receive more
	 * than DATA_CHANGE.
	 */
	protected int[] getViewerDataEventTypes(){
		return new int[]{ ViewerPageDataEvent.DATA_CHANGE } ;
	}
	protected void addStateListener(ViewerEventManager eventManager, StateListener listener) {
		eventManager.addViewerDataEventListener(listener, getViewerDataEventTypes());
	}
	
	/**
	 * Registers the listener only for button and enter/exit callbacks; its motion methods are not
	 * connected by this call.
	 */
	protected void addFunctionalityListener(FunctionalityListener listener) {
		addMouseListener(listener);
	}
	
	private void addRepaintListeners(ViewerEventManager eventManager) {
		eventManager.addViewerDataEventListener(createAnnotationChangeRepaintListener(), new int[] {
				ViewerPageDataEvent.ANNOTATION_UNDO_CHANGE,
				ViewerPageDataEvent.ANNOTATION_CHANGE,
				ViewerDataEvent.MODE_CHANGE,
				ViewerDataEvent.SHOWING_AUTHOR_LABELS_CHANGE,
				ViewerDataEvent.SHOWING_PREV_MEETING_ANNOT_CHANGE,
				ViewerDataEvent.ANNOTATION_MODE_CHANGE });
		// Screen events are not filtered by type here; the adapter reacts only to repaint-all
		// requests.
		eventManager.addViewerScreenEventListener(createPageViewRepaintListener());
	}
	
	
	private void addClearCacheListener() {
		eventManager.addViewerDataEventListener(createClearCacheListener(), getClearCacheEventTypes());
	}
	
	/**
	 * event types when cache should be cleared
	 */
	protected abstract int[] getClearCacheEventTypes();
	
	/**
	 * create a listener to clear cache
	 */
	private ViewerDataEventListener createClearCacheListener(){
		return new ViewerDataEventListener() {
			
			@Override
			public void viewerDataChange(ViewerDataEvent ev) {
				if(clearCacheConditionReached(ev.getEventType())){
					// Clearing only happens while a loader is still running, or on PAGE_DATA_CHANGE
					// naming this page index. A finished loader leaves the image in place for
					// other clear events.
					boolean clear = getImageLoader() != null && !SwingWorker.StateValue.DONE.equals(getImageLoader().getState());
					if(clear){
						// cancel(true) may interrupt the worker thread; clearing the field lets
						// the next getRealImage call schedule a fresh render.
						getImageLoader().cancel(true);
						setImageLoader(null);
					}
					// For PAGE_DATA_CHANGE the new value must be an Integer page index, otherwise the
					// cast throws.
					if(clear || (ev.getEventType() == ViewerDataEvent.PAGE_DATA_CHANGE && pageNo == ((Integer)ev.getNewValue()).intValue())){
						if(getImage() != null){
							getImage().clear();
						}
						setImage(null);
						repaint();
					}
				}
			}
		};
	}
	
	/**
	 * when clear cache condition is reached
	 * @param eventType
	 */
	protected abstract boolean clearCacheConditionReached(int eventType);
	
	public ViewerData getData() {
		return data;
	}
	
	public ViewerEventManager getEventManager() {
		return eventManager;
	}
	
	protected IPadDocument getFile() {
		return getData().getFile();
	}
	
	protected IPadPage getPage() {
		return getFile().getPage(getPageNo());
	}
	
	protected PageInfo getPageInfo() {
		return getData().getPageInfo(getPageNo());
	}
	
	protected Image getPageImage() {
		return getRealImage(true);
	}
	
	protected Image getLowResolutionPageImage(){
		return getRealImage(false);
	}
	
	/**
	 * Compared with the target page height in getRealImage; while they differ, a disk-cached image
	 * of that exact height wins over currentImage.
	 */
	int currentHeight = 0;
	/**
	 * The highResolution flag only matters for the render this call may schedule; the image
	 * returned right now comes from whatever source is already available.
	 */
	protected Image getRealImage(boolean highResolution) {
		// Page size must be known before width and height are read below, so pending page data is
		// applied first.
		updatePageDataAsNeeded();
		
		Image  image = cache.get(getPageNo());
		
		// Page 0 never takes the shared cache result, so it always goes through the size-dependent
		// sources below.
		if(image != null && getPageNo() != 0){
			return image;
		}
		
		int pageHeight = getPageImageHeight();
		// When a maximum page dimension applies, its height replaces the view height as the disk
		// cache key; the width stays unused.
		Dimension maxPageDimension = JPedalPadPDFPage.getMaxPageDimension(getPageImageWidth(),getPageImageHeight());
		if(maxPageDimension != null){
			pageHeight = maxPageDimension.height;
		}
		
		if(getImage() != null && getImage().get() != null) {
			return getImage().get();
		}
		 
		// && binds tighter than ||, so program-generated documents are re-rendered on every call
		// even when a loader exists or a disk copy is present.
		if(getImageLoader() == null && !ImageCacher.isInCache(getPageInfo().getDocumentId(), getPage().getPageNo(),pageHeight) ||
				PadPDFDocument.isProgramGeneratedFile(getPageInfo().getDocumentId())) {
			
			// shouldSaveCallable is true only for MainPageView instances, yet all views use the
			// main-view executor.
			executeTask(this instanceof MainPageView, executorMainPageView, highResolution);
			
		} 
		
		// Example: target height 1200 and currentHeight 0 with a 1200-high disk entry returns that
		// disk image and remembers it as currentImage.
		if(currentHeight != pageHeight && ImageCacher.isInCache(getPageInfo().getDocumentId(), getPage().getPageNo(),pageHeight) ){
			Image img = ImageCacher.getImageCacheFromDisk(getPageInfo().getDocumentId(),getPage().getPageNo(),pageHeight);
			setCurrentImage(new SoftReference<Image>(img));
		    return img;
		}else if(getCurrentImage() != null) {
			return getCurrentImage().get();
		}else if(!AnywherePadEngine.isMac()){
			Image imageFromCache = ImageCacher.getImageCacheFromDisk(getPageInfo().getDocumentId(), getPage().getPageNo());
			if(imageFromCache != null)
				return imageFromCache;
		}
				
		return getBlankImage(getPageImageWidth(), getPageImageHeight());
		
	}
	
	
	
	/**
	 * Wraps the render in an InterruptableCallable and schedules it after a delay, so quick
	 * scrolling leaves skipped or halted tasks instead of many full renders.
	 */
	private void executeTask(boolean shouldSaveCallable,ScheduledExecutorService executor,final boolean highResolution) {
		
		// Only a stored task whose page differs from the viewer's local page is halted; a task for
		// the page now shown keeps running.
		if(shouldSaveCallable && callableMainPageView != null && callableMainPageView.getCallableId() != data.getLocalPageNo()) {
			callableMainPageView.setHaltImmediately(true);
		}
		
		InterruptableCallable callable = new InterruptableCallable() {

			@Override
			public int getCallableId() {
				return getPageNo();
			}

			@Override
			public void doCall() throws Exception {
				Viewer parentViewer = (Viewer) PageView.this.getParent();
				// Visible means some part of this view vertically overlaps the parent's visible
				// rectangle. The cast assumes the parent is always a Viewer.
				boolean isVisible = getY() + getHeight() >= parentViewer.getVisibleRect().y && getY() <= parentViewer.getVisibleRect().y+parentViewer.getVisibleRect().height;
				
				// Distance in pages between the page the viewer is on and this view's page.
				int diff = PageView.this.getData().getLocalPageNo()-PageView.this.getPageNo();
				
				// Low-resolution work is skipped for off-screen views; high-resolution work is
				// skipped beyond three pages away, e.g. local page 10 and this page 14 give diff
				// -4, so it returns.
				if((!isVisible && !highResolution) || (highResolution && Math.abs(diff) > 3))
					return;
				
				// As in getRealImage, page 0 is not taken from the shared cache: a page 0 image rendered
				// before layout (size 1) would otherwise be reused at every later size.
				Image img = getPageNo() != 0 ? cache.get(getPageNo()) : null;
				try {					
					if(img == null){
						if(highResolution){
							if(getPageInfo().isAgendaCoverPage()) {
								//get agenda cover page
								img = getAgendaCoverPage();
							}
							else
								img = getPageInfo().getImage(getPageImageWidth(), 
									getPageImageHeight(), 
									getType().equals(Type.MAIN)?true:false);
							// Program-generated documents are kept out of the shared cache, so
							// their images are rendered anew each time.
							if(getType().equals(Type.MAIN) && !com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument.isProgramGeneratedFile(getPageInfo().getDocumentId()))
								cache.put(getPageNo(), img);
							setCurrentImage(new SoftReference<Image>(img));
						}else{
							img = getPageInfo().getLowResolutionImage(getPageNo());
						}
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Runs even when rendering threw, so the held image can become a null referent and
				// later calls fall back to other sources.
				setImage(new SoftReference<Image>(img));
				
				// Only visible low-resolution renders are written to disk, and only when no disk
				// copy keyed by document and page exists yet.
				if(isVisible && !highResolution && !ImageCacher.isInCache(getPageInfo().getDocumentId(), getPage().getPageNo()) ){
					ImageCacher.saveCacheToDisk(img,getPageInfo(),getPage().getPageNo());
				}
				
				
				setImageLoader(null);
				volImage = null;
				// Makes getBlankImage return the rendered page until the soft reference is
				// cleared.
				blankImage = getImage();
				repaint();
			}
			
		};
		
		if(shouldSaveCallable) {
			callableMainPageView = callable;
		}
			
		// Returns at once; the image appears on a later paint after repaint() in the task.
		executor.schedule(callable, AnywherePadEngine.isMac() ? 3*200L : RENDER_DELAY, TimeUnit.MILLISECONDS);
	}
	
	
	
	/**
	 * Picks the first agenda item, in map iteration order, that lists this page's document id
	 * ignoring case; if none matches, null is passed to the cover renderer.
	 */
	private Image getAgendaCoverPage() {
		PageInfo pageInfo = getPageInfo();
		String documentId = pageInfo.getDocumentId();
		PadMeetingAgendaItem currentAgendaItem = null;
		for(PadMeetingAgendaItem agendaItem : getData().getAgendaItems().values()) {
			for(PadMeetingAgendaDocument document : agendaItem.getAgendaDocuments()) {
				if(document.getDocumentId().equalsIgnoreCase(documentId)) {
					currentAgendaItem  = agendaItem;
					break;
				}
			}
			
			if(currentAgendaItem != null)
				break;
		}
		
		Image img = PadFileUtils.getAgendaCoverPageImage(currentAgendaItem, 
				pageInfo.getWidth(), pageInfo.getHeight(), getData().getAgenda().getAgendaCoverTemplateFilePath(),
				PadMeetingCoverPageHandler.getQuality());
		return img;
	}
	
	public Image getBlankImage() {
		return getBlankImage(getPageImageWidth(), getPageImageHeight());
	}
	
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	protected ImageLoader setImageLoader(ImageLoader imageLoader) {
		return this.imageLoader = imageLoader;
	}
	
	
	/**
	 * Runs initializePage at most once per update flag, then clears the flag; a null page still
	 * clears it.
	 */
	protected void updatePageDataAsNeeded() {
		if(getPageInfo().isUpdatePageData()) {
			IPadPage page = getPage();
			if (page != null) {
				initializePage(page);
			}
			getPageInfo().setPageDataUpdated();
		}
	}
	
	/**
	 * Creates a new frame only while no blank image is held, so it returns null when one already
	 * exists, and never stores what it creates.
	 */
	protected Image getCleanBlankImage(int width, int height){
		BufferedImage image = null;
		if(blankImage == null || blankImage.get() == null) {
			try {
				try{
					image = new BufferedImage(width,height, BufferedImage.TYPE_4BYTE_ABGR);
				}catch(Exception e){
					// If the requested size is rejected, e.g. a zero or negative dimension, the
					// component's own size is used; the border still uses the requested size.
					image = new BufferedImage(getWidth(),getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
				}
				Graphics2D g2d = image.createGraphics();
				try {
					g2d.setColor(Color.BLACK);
					g2d.drawRect(0, 0, width - 1, height - 1);
				} finally {
					g2d.dispose();
				}
			
			
		}catch(Exception e){
			// ignored, whatever was created so far is returned
		}finally{
			// flush releases cached resources of the image, but its pixel data stays usable for
			// the caller.
			if(image != null)
				image.flush(); //free up memory
		}
		}
		return image;
	}
	
	
	protected Image getBlankImage(int width, int height) {
		BufferedImage image;
		
		// The frame is built once and reused until the soft reference is cleared; later calls with
		// another size get the old image.
		if(blankImage == null || blankImage.get() == null) {
			try {
				image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = image.createGraphics();
				try {
					g2d.setColor(Color.BLACK);
					// Draws a one-pixel black border; the rest stays fully transparent.
					g2d.drawRect(0, 0, width - 1, height - 1);
				} finally {
					g2d.dispose();
				}
				
				blankImage = new SoftReference<Image>(image);
			} catch(Exception e){
				log.debug(e.getMessage(),e);
			}
		}
		
		// Returns null if creation failed and no earlier blank image exists. Note
		// that blankImage may point at a rendered page rather than a blank frame.
		return blankImage != null ? blankImage.get() : null;
	}
	
	protected abstract ImageLoader createImageLoader(ViewerEventManager eventManager);
	
	protected abstract int getPageImageWidth();
	protected abstract int getPageImageHeight();
	
	protected float getZoomScale() {
		return getData().getZoomScale();
	}
	
	public int getPageNo() {
		return pageNo;
	}
	
	protected void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
	protected SoftReference<Image> getImage() {
		return image;
	}
	
	protected void setImage(SoftReference<Image> image) {
		this.image = image;
	}
	
	protected SoftReference<Image> getCurrentImage() {
		return currentImage;
	}
	
	protected void setCurrentImage(SoftReference<Image> image) {
		this.currentImage = image;
	}
	
	public AnnotationLayer getAnnotationLayer() {
		return annotationLayer;
	}
	
	protected void initializePage(IPadPage page) {
		PageInfo pageInfo = getPageInfo();
		pageInfo.setWidth(page.getWidth());
		pageInfo.setHeight(page.getHeight());
		pageInfo.setAspectRatio(page.getAspectRatio());
		
		// Keeps the viewer-wide widest width as a running maximum over every initialized page.
		getData().setWidestPageWidth(Math.max(getData().getWidestPageWidth(), page.getWidth()));
		
		// Always asks for an image loader, unlike StateListener, which passes false for cover
		// pages and page 0.
		initializeViewProps(true);
	}
	
	
	protected abstract void initializeViewProps(boolean createImageLoader);
	
	protected StateListener createStateListener() {
		// no state listener by default
		return null; 
	} // override this to give specific implementation
	
	protected FunctionalityListener createFunctionalityListener() {
		// no functionality listener by default
		return null; 
	} // override this to give specific implementation
	
	
	/**
	 * Viewer page events repaint the annotations of every view showing the same document page;
	 * only the view whose index matches exactly, and only when the source is an UndoTracker, also
	 * updates page tracking.
	 */
	private ViewerDataEventListener createAnnotationChangeRepaintListener() {
		return new ViewerDataEventListener() {
			public void viewerDataChange(ViewerDataEvent ev) {
				if(ev instanceof ViewerPageDataEvent) {
					int pageNo = ((ViewerPageDataEvent) ev).getPageNo(); // pageNo refers to pageIndex in viewer, get official pageNo
					// Converted page number used for the speaker page and for the outgoing jump
					// message.
					int convertedPageNo = getData().convertPageNoForSending(pageNo);
					
					if(!isSameDocumentPage(getPageNo(), pageNo)) return;
					
					getAnnotationLayer().repaint();
					
					// Another viewer index with the same document page repaints above but stops
					// here.
					if(pageNo != getPageNo()) return;
					
					Object src = ev.getSource();
					if(!(src instanceof UndoTracker)) {
						return;
					}
					
					((UndoTracker) src).isSharedTracker();
					
					int oldPageNo = getData().getLocalPageNo();
					// set current page no. regardless of shared or not.
					getData().setLocalPageNo(pageNo);
					
					// ANNOTATION_UNDO_CHANGE moves the speaker page only when this client is the speaker. Every
					// other event type always moves it.
					if(ev.getEventType() == ViewerPageDataEvent.ANNOTATION_UNDO_CHANGE) { // if there's an annotation addition, jump to the page.
						if(getData().isSpeaker()){
							getData().setSpeakerPageNo(convertedPageNo);
						}
					} 
					else { // otherwise always back to follow speaker.
						getData().setSpeakerPageNo(convertedPageNo);
					}
					
					// only send if my page no. has changed from last
					if(oldPageNo != pageNo){
						if(getData().isSpeaker()){
							OutgoingClientConnection.getClient().sendJumpToPage(convertedPageNo, pageNo);
						}
					}
				}
				else{
					// ANNOTATION_MODE_CHANGE also sets forceRepaint before the annotation layer repaints.
					if(ev.getEventType() == ViewerDataEvent.ANNOTATION_MODE_CHANGE){
						setForceRepaint(true);
					}
					getAnnotationLayer().repaint();
				}
			}
			
			/**
			 * return true if PageInfo belonging to the specified pageNos are of the same
			 * document and the same document page
			 * @param pageNo
			 * @param curPageNo
			 */
			private boolean isSameDocumentPage(int pageNo, int curPageNo){
				// Negative indexes and missing document ids count as different pages. Example: two
				// viewer indexes both pointing at page 3 of the same document id return true.
				if(pageNo >= 0 && curPageNo >= 0){
					PageInfo info = getData().getPageInfo(pageNo);
					PageInfo curPageInfo = getData().getPageInfo(curPageNo);
					if(info.getDocumentId() != null && curPageInfo.getDocumentId() != null){
						if(info.getDocumentId().equals(curPageInfo.getDocumentId()) && info.getDocumentPageNo() == curPageInfo.getDocumentPageNo()){
							return true;
						}
					}
				}
				return false;
			}
		};
	}
	
	/**
	 * repaint listener for events fired by viewer
	 */
	private ViewerScreenEventListener createPageViewRepaintListener() {
		return new ViewerScreenEventAdapter() {
			@Override
			public void onRequestRepaintAll(ViewerScreenEvent ev) {
				// Repaints only the matching view; the page tracking below runs in every
				// registered view whose event source is an UndoTracker.
				int pageNo = ev.getPageNo(); // pageNo refers to pageIndex in viewer
				
				if(getPageNo() == pageNo) {
					getAnnotationLayer().repaint();
				}
				
				Object src = ev.getSource();
				if(!(src instanceof UndoTracker)) {
					return;
				}
				
				((UndoTracker) src).isSharedTracker();
				
				// Unlike the data-event listener, the index is used as the speaker page without
				// conversion and nothing is sent.
				getData().setLocalPageNo(pageNo);
				getData().setSpeakerPageNo(pageNo);
				
			}
		};
	}
	
	
	public abstract Type getType();
	
	public final boolean isMain() {
		return getType().isMain();
	}
	
	public final boolean isSide() {
		return getType().isSide();
	}
	
	/**
	 * Re-initializes view properties when this page's data changes; no image loader is requested
	 * while the viewer's local page is a meeting cover page, or, without cover pages, while it is
	 * page 0.
	 */
	public class StateListener implements ViewerDataEventListener {
		public void viewerDataChange(ViewerDataEvent ev) {
			if(ev.getEventType() != ViewerPageDataEvent.DATA_CHANGE) return;
			
			ViewerPageDataEvent pageEv = (ViewerPageDataEvent) ev;
			
			if(pageEv.getPageNo() != getPageNo()) return;
			if(getData().hasMeetingCoverPage()) {
				initializeViewProps(!getData().isInMeetingCoverPage(getData().getLocalPageNo()));
				return;
			}
			
			initializeViewProps(getData().getLocalPageNo() != 0);
			
		}
	}
	
	/**
	 * Empty mouse callbacks that subclasses override selectively.
	 */
	public class FunctionalityListener implements MouseListener, MouseMotionListener {
		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mouseDragged(MouseEvent e) {}
		public void mouseMoved(MouseEvent e) {}
	}
	
    /**
     * Background render used by subclasses through createImageLoader; it stores the image and
     * caches MAIN, non-program-generated pages like the scheduled task, but without visibility
     * checks or disk saving.
     */
    public abstract class ImageLoader extends SwingWorker<Void,Void> {
    	public ImageLoader(ViewerEventManager eventManager) {
		}
		
		@Override
		protected Void doInBackground() throws Exception {
			Image img = null;
			
			try {
				img = getPageInfo().getImage(
						getPageImageWidth(), 
						getPageImageHeight(), 
						getType().equals(Type.MAIN)?true:false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Stores the result even when rendering failed, leaving a null referent.
			setImage(new SoftReference<Image>(img));
			
			
			if(getType().equals(Type.MAIN) && !com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument.isProgramGeneratedFile(getPageInfo().getDocumentId())) {
				cache.put(PageView.this.getPageNo(), img);
			}
			
			return null;
		}
		
		@Override
		protected void done() {
			// Runs on the Swing event thread after doInBackground, so getRealImage may schedule
			// again once this clears the loader.
			setImageLoader(null);
			volImage = null;
			PageView.this.repaint();
		}
	}
    
    /**
     * Accelerated copy of the page image; render tasks and loaders set it to null so the next
     * paint rebuilds it from the new image.
     */
    protected VolatileImage volImage = null;
    /**
     * Tries up to 100 times: a usable existing surface is drawn and returned at once, otherwise
     * the surface is created, validated and redrawn from origImage. Typical first call: created
     * and validated as OK, redrawn because just created, then drawn and returned on the second
     * pass.
     */
    protected VolatileImage drawVolatileImage(Graphics2D g , VolatileImage image, int x , int y , Image origImage,boolean lowResolution) {
    	GraphicsConfiguration deviceConfiguration = g.getDeviceConfiguration();
    	boolean created = false;
    	for(int i =0;i< 100;++i)	
		try {
			if(image == null) {
				// A zero width means the page size is unknown yet, so no surface is made and the
				// caller gets null.
				if(getPageImageWidth() == 0) return null;
				image = deviceConfiguration.createCompatibleVolatileImage(getPageImageWidth(), getPageImageHeight());
				created = true;
			}else {
				g.drawImage(image, x , y,null);
				if(image.contentsLost() == false) return image;
			}
			
			switch(image.validate(deviceConfiguration)) {
			   case VolatileImage.IMAGE_RESTORED :
				   break;
				   
			   case VolatileImage.IMAGE_INCOMPATIBLE :
				   image.flush();
				   image = deviceConfiguration.createCompatibleVolatileImage(getPageImageWidth(), getPageImageHeight());
				   break;
				   
			   // IMAGE_OK lands here and skips the redraw, unless the surface was just created.
			   default :
				   if(!created) continue;
			}
			
			// Priority 1 for high-resolution program-generated pages, 0.5 for other
			// high-resolution pages, 0.25 for low resolution.
			image.setAccelerationPriority((PadPDFDocument.isProgramGeneratedFile(getPageInfo().getDocumentId()))&&!lowResolution ? 1f : (!lowResolution) ? 0.5f : 0.25f);
			
			Graphics2D graphics = image.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_RENDERING,((PadPDFDocument.isProgramGeneratedFile(getPageInfo().getDocumentId())) && !lowResolution ? RenderingHints.VALUE_RENDER_QUALITY : RenderingHints.VALUE_RENDER_DEFAULT ));		
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
			graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
			// origImage is scaled to the page size, so its own size may differ.
			graphics.drawImage(origImage, 0, 0, getPageImageWidth(), getPageImageHeight(),null);
			graphics.dispose();
		} catch (Exception e) {
			e.printStackTrace();
			break;
		}
    	// Reached only after 100 attempts or an exception; origImage is drawn directly so the page
    	// still shows.
    	g.drawImage(origImage, x , y,null);
		return image;
    }
    
	public boolean isForceRepaint() {
		return forceRepaint;
	}

	public void setForceRepaint(boolean forceRepaint) {
		this.forceRepaint = forceRepaint;
	}
	
}
