/*
 * Abstract Swing panel that shows one viewer page: a page image with an AnnotationLayer child over
 * it. getPageImage and getLowResolutionPageImage both call getRealImage. That method answers from
 * a static cache shared by all views, then from this view's soft-referenced image, and otherwise
 * starts a SwingWorker ImageLoader and returns a "Loading..." placeholder. The loader's done step
 * repaints so a later paint finds the image. The constructor subscribes listeners to the
 * ViewerEventManager that reinitialize view properties, repaint annotations, move the viewer's
 * current page on UndoTracker events and drop the image on subclass-chosen events.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadPage;
import com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu.LRUCache;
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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.SwingWorker;

public abstract class PageView extends PadPanel implements ViewerComponent {
	
	private static final long serialVersionUID = -2178088635037370056L;

	/**
	 * Role of a view. Subclasses report theirs through getType, which the final isMain, isSide and
	 * isPip methods read.
	 */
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

	
	private final ViewerData data;
	private final ViewerEventManager eventManager;
	protected int pageNo;
	private final AnnotationLayer annotationLayer;
	/**
	 * Held softly so the garbage collector may drop the loaded page under memory pressure;
	 * getRealImage then starts a new load.
	 */
	private SoftReference<Image> image;
	/**
	 * Placeholder built by getBlankImage and reused until the soft reference is cleared.
	 */
	private SoftReference<Image> blankImage;
	private ImageLoader imageLoader;
	private static Future<Object> pendingScroll;

	/**
	 * Loads the page image off the Event Dispatch Thread. A failed load is printed and leaves null
	 * as the image. The result is stored both in this view's soft reference and in the static
	 * cache under the page number.
	 */
	public abstract class ImageLoader extends SwingWorker<Void,Void> {

		public ImageLoader(ViewerEventManager eventManager) {
		}

		@Override
		protected synchronized Void doInBackground() throws Exception {
			Image img = null;
			try {
				img = getPageInfo().getImage(getPageNo());	
			} catch (Exception e) {
				e.printStackTrace();
			}
			setImage(new SoftReference<Image>(img));
			cache.put(PageView.this.getPageNo(), img);
			return null;
		}

		@Override
		protected synchronized void done() {
			setImageLoader(null);
			volImage = null;
			repaint();
		}
	}

	public static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Static, so every PageView, whatever its document or type, shares it and finds entries by
	 * page number alone.
	 */
	public static Map<Integer, Image> cache = new LRUCache<Integer, Image>(3);
	
	/**
	 * Calls overridable methods (getViewerDataEventTypes, createStateListener,
	 * createFunctionalityListener, getClearCacheEventTypes). Their subclass overrides run before
	 * the subclass's own fields are set, so they must not rely on them. The listeners stay
	 * registered with eventManager; nothing here removes them.
	 */
	public PageView(ViewerData data, ViewerEventManager eventManager, int pageNo, AnnotationRenderers annotationRenderers) {
		super(null);
		this.data = data;
		this.eventManager = eventManager;
		this.pageNo = pageNo;

		// The annotation layer is created before any listener is registered, because the repaint
		// listeners call getAnnotationLayer.
		this.annotationLayer = new AnnotationLayer(this, annotationRenderers);
		add(annotationLayer);

		addStateListener(eventManager, createStateListener());
		addFunctionalityListener(createFunctionalityListener());
		addRepaintListeners(eventManager);
		addClearCacheListener();
	}

	/**
	 * Event types the state listener is registered for.
	 */
	protected int[] getViewerDataEventTypes() {
		// Must include the type StateListener checks; other types added here still reach a
		// StateListener that ignores them.
		return new int[] {100};
	}

	protected void addStateListener(ViewerEventManager eventManager, StateListener listener) {
		eventManager.addViewerDataEventListener(listener, getViewerDataEventTypes());
	}

	protected void addFunctionalityListener(FunctionalityListener listener) {
		// The base createFunctionalityListener returns null, and AWT's addMouseListener ignores a
		// null listener, so no mouse handling is added unless a subclass overrides it.
		addMouseListener(listener);
	}

	private void addRepaintListeners(ViewerEventManager eventManager) {
		eventManager.addViewerDataEventListener(
				createAnnotationChangeRepaintListener(),
				126,
				127,
				1,
				406,
				421);
		eventManager.addViewerScreenEventListener(createPageViewRepaintListener());
	}

	private void addClearCacheListener() {
		eventManager.addViewerDataEventListener(createClearCacheListener(),
				getClearCacheEventTypes());
	}

	protected abstract int[] getClearCacheEventTypes();

	/**
	 * Acts only when the subclass accepts the event type. A running loader is cancelled with
	 * interruption and forgotten. The view's image is then dropped when a loader was cancelled, or
	 * when a 422 event carries this view's page number as an Integer new value. The static cache
	 * entry is not evicted here, so getRealImage can still answer from it.
	 */
	private ViewerDataEventListener createClearCacheListener() {
		return new ViewerDataEventListener() {

			public void viewerDataChange(ViewerDataEvent ev) {
				if (clearCacheConditionReached(ev.getEventType())){
					boolean clear = getImageLoader() != null && !SwingWorker.StateValue.DONE.equals(getImageLoader().getState());
					if (clear) {
						// cancel the swing worker loading the image, if any
						getImageLoader().cancel(true);
						setImageLoader(null);
					}
					if (clear ||
							(ev.getEventType() == 422 &&
							PageView.this.pageNo == ((Integer)ev.getNewValue()).intValue())) {
						if(getImage() != null)
							getImage().clear();
						setImage(null);
						repaint();
					}
				}
			}
		};
	}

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

	protected Image getLowResolutionPageImage() {
		return getRealImage(false);
	}

	/**
	 * Looks up in order: refresh page data if flagged, the shared cache, this view's soft
	 * reference. Only when none of these has an image and no loader exists does it start one, so
	 * repeated paints during a load do not start more workers. The placeholder is returned until
	 * the loader's done step repaints.
	 */
	protected synchronized Image getRealImage(boolean highResolution) {
		updatePageDataAsNeeded();
		Image image = cache.get(PageView.this.getPageNo());
		if (image != null) {
			return image;
		}
		if (getImage() != null && getImage().get() != null) {
			return getImage().get();
		} else if (getImageLoader() == null) {
				setImageLoader(createImageLoader(getEventManager()));
				getImageLoader().execute();
		}
		return getBlankImage( getPageImageWidth(), getPageImageHeight(), true);
	}

	public Image getBlankImage() {
		return getBlankImage( getPageImageWidth(), getPageImageHeight(), true );
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	protected ImageLoader setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return imageLoader;
	}

	/**
	 * The update flag is cleared even when the document has no page for this number, so a missing
	 * page is not looked up again on every call.
	 */
	protected void updatePageDataAsNeeded() {
		if (getPageInfo().isUpdatePageData()) {
			IPadPage page = getPage();
			if (page != null) {
				initializePage(page);
			}
			getPageInfo().setPageDataUpdated();
		}
	}

	protected abstract ImageLoader createImageLoader(ViewerEventManager eventManager);

	protected Image getCleanBlankImage(int width, int height) {
		BufferedImage img = null;

		if (this.blankImage == null || this.blankImage.get() == null) {

			try {
				try {
					img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
				} catch (Exception e) {
					// BufferedImage throws IllegalArgumentException for a width or height of zero
					// or less, so this retry uses the panel's own size instead.
					img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
				}

				Graphics2D g2d = (Graphics2D)img.createGraphics();

				try {
					g2d.setColor(Color.BLACK);
					// Example: width 600 and height 800 put the text at x 277, y 400, with the
					// border one pixel inside the edges.
					g2d.drawString("Loading...", ((width - 45) / 2), (height / 2));
					g2d.drawRect(0, 0, width - 1, height - 1);
				} finally {
					g2d.dispose();
				}
			} catch (Exception e) {

			} finally {
				if (img != null) {
					img.flush();
				}
			}
		}
		return img;
	}

	/**
	 * width, height and withLoading only matter when the placeholder is created. Later calls
	 * return the same cached image whatever size they ask for, until the soft reference is
	 * cleared.
	 */
	protected Image getBlankImage(int width, int height, boolean withLoading) {
		if (this.blankImage == null || this.blankImage.get() == null) {

			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D)img.createGraphics();

			try {
				g2d.setColor(Color.BLACK);
				if (withLoading) {
					g2d.drawString("Loading...", ((width - 45) / 2), (height / 2));
				}
	            g2d.drawRect(0, 0, width - 1, height - 1);
			} finally {
				g2d.dispose();
			}
			this.blankImage = new SoftReference<Image>(img);
		}
		return blankImage.get();
	}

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

	public AnnotationLayer getAnnotationLayer() {
		return annotationLayer;
	}

	protected void initializePage(IPadPage page) {
		PageInfo pageInfo = getPageInfo();
		pageInfo.setWidth(page.getWidth());
		pageInfo.setHeight(page.getHeight());
		pageInfo.setAspectRatio(page.getAspectRatio());
		// check whether this page's width is the widest so far
		getData().setWidestPageWidth(Math.max(getData().getWidestPageWidth(), page.getWidth()));

		// Reinitialization is forced because the page width, height and aspect ratio were just
		// reset.
		initializeViewProps( true );
	}

	/**
	 * @param reinitialize Should initialization on the view data take place again if the
	 * 			view data has already been initialized
	 */
	protected abstract void initializeViewProps(boolean reinitialize);

	protected StateListener createStateListener() {
		return null;
	}

	protected FunctionalityListener createFunctionalityListener() {
		return null;
	}

	/**
	 * For page events, each view showing the same document page repaints its annotations. Only the
	 * view whose page number equals the event's then handles UndoTracker events. If the tracker's
	 * shared flag matches the viewer's shared mode, the viewer and speaker page move to that page.
	 * When that move changes the page and this user is the speaker, a jump is sent through
	 * OutgoingClientConnection. Otherwise only the PIP viewer moves.
	 */
	private ViewerDataEventListener createAnnotationChangeRepaintListener() {
		return new ViewerDataEventListener() {
			public void viewerDataChange(ViewerDataEvent ev) {
				if (ev instanceof ViewerPageDataEvent) {
					int pageNo = ((ViewerPageDataEvent)ev).getPageNo();
					if(!isSameDocumentPage(getPageNo(), pageNo))
						return;
					getAnnotationLayer().repaint();
					if(pageNo != getPageNo())
						return;
					if(!(ev.getSource() instanceof UndoTracker))
						return;
					boolean isSharedSource = ((UndoTracker) ev.getSource()).isSharedTracker();
					if (isSharedSource == getData().isSharedMode()) {
						int oldPageNo = getData().getPageNo();
						getData().setPageNo(pageNo);
						getData().setSpeakerPageNo(pageNo);
						if (oldPageNo != pageNo && getData().isSpeaker()) {
							OutgoingClientConnection.getClient().sendJumpToPage(pageNo);
						}
					} else {
						// the change came from the other mode's tracker, so only the PIP viewer follows it
						getData().getPIPViewerInfo().setPageNo(pageNo);
					}
				} else {
					getAnnotationLayer().repaint();
				}
			}

			// False for a negative page number or a page with no document id. True when both pages
			// point to the same document id and document page number, so two viewer pages showing
			// one document page both repaint.
			private boolean isSameDocumentPage(int pageNo, int curPageNo) {
				if(pageNo < 0 || curPageNo < 0)
					return false;
				PageInfo info = getData().getPageInfo(pageNo);
				PageInfo curPageInfo = getData().getPageInfo(curPageNo);
				if(info.getDocumentId() == null || curPageInfo.getDocumentId() == null)
					return false;
				if( !info.getDocumentId().equals(curPageInfo.getDocumentId()) ||
						info.getDocumentPageNo() != curPageInfo.getDocumentPageNo() )
					return false;
				return true;
			}
		};
	}

	/**
	 * Only the view on the event's page repaints. However, every view receiving an UndoTracker
	 * event moves the viewer, or the PIP viewer, to that page, and unlike the data listener no
	 * jump is sent.
	 */
	private ViewerScreenEventListener createPageViewRepaintListener() {
		return new ViewerScreenEventAdapter() {
			@Override
			public void onRequestRepaintAll(ViewerScreenEvent ev) {
				int pageNo = ev.getPageNo();
				if (getPageNo() == pageNo) {
					getAnnotationLayer().repaint();
				}
				if (!(ev.getSource() instanceof UndoTracker)) {
					return;
				}
				boolean isSharedSource = ((UndoTracker) ev.getSource()).isSharedTracker();
				if (isSharedSource == getData().isSharedMode()) {
					getData().setPageNo(pageNo);
					getData().setSpeakerPageNo(pageNo);
				} else {
					// the change came from the other mode's tracker, so only the PIP viewer follows it
					getData().getPIPViewerInfo().setPageNo(pageNo);
				}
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

	public final boolean isPip() {
		return getType().isPip();
	}

	/**
	 * Reinitializes the view properties when this page's state changes.
	 */
	protected class StateListener implements ViewerDataEventListener {

		public StateListener() {
		}

		public void viewerDataChange(ViewerDataEvent ev) {
			if (ev.getEventType() == 100) {
				// A type-100 event must be a ViewerPageDataEvent; any other class makes this cast
				// throw ClassCastException.
				ViewerPageDataEvent pageEv = (ViewerPageDataEvent)ev;
				if (pageEv.getPageNo() == getPageNo()) {
					initializeViewProps( true );
				}
			}
		}
	}
	
	/**
	 * Ignores every mouse event. Subclasses extend it and return it from
	 * createFunctionalityListener to add mouse handling.
	 */
	protected class FunctionalityListener implements MouseListener {

		public FunctionalityListener() {
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
		
	}

	/**
	 * Accelerated copy of the page image kept between paints. The loader's done step sets it to
	 * null so the next draw renders the new image.
	 */
	protected VolatileImage volImage = null;

	/**
	 * Draws a VolatileImage onto the Graphics g at (x, y) for improved drawing performance.
	 * The volatile image is rendered from origImage with quality rendering.
	 * @param g
	 * @param image
	 * @param x
	 * @param y
	 * @param origImage
	 * @return The VolatileImage used for drawing.  If not created yet, it will be.
	 */
	protected VolatileImage drawVolatileImage(Graphics2D g, VolatileImage image, int x, int y, Image origImage) {
		GraphicsConfiguration deviceConfiguration = g.getDeviceConfiguration();

		// Up to 100 passes. Each pass either creates a surface, or draws the existing one and
		// returns if its contents survived. Otherwise it revalidates and re-renders, and the next
		// pass draws again.
		for ( int i = 0; i < 100; ++i ) {
			boolean created = false;
			try {
				if ( image == null ) {
					// With no page width yet there is nothing to size the surface with, so null is
					// returned and nothing is drawn.
					if (getPageImageWidth() == 0) {
						return null;
					}
					image = deviceConfiguration.createCompatibleVolatileImage ( getPageImageWidth(),
							getPageImageHeight() );
					created = true;
				}
				else {
					g.drawImage ( image, x, y, null );
					if ( !image.contentsLost() ) // the volatile image is in good shape
						return image;
				}

				// A surface just created holds nothing yet, so it is drawn into as a restored one.
				switch ( created ? VolatileImage.IMAGE_RESTORED : image.validate ( deviceConfiguration ) ) {
				case VolatileImage.IMAGE_OK:
					// no-op
					break;
				case VolatileImage.IMAGE_INCOMPATIBLE:
					// An incompatible surface is released and replaced, then control falls into
					// the restored case so the new surface is rendered into.
					image.flush();
					// fall through
					image = deviceConfiguration
					.createCompatibleVolatileImage ( getPageImageWidth(),
							getPageImageHeight() );
				case VolatileImage.IMAGE_RESTORED:
				default:
					Graphics2D graphics = image.createGraphics();
					graphics.setRenderingHint ( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
					// Scales origImage to the page image size, so the volatile copy matches
					// getPageImageWidth and getPageImageHeight.
					graphics.drawImage(origImage,0, 0, getPageImageWidth(), getPageImageHeight(), null );
					graphics.dispose();
				}
			} catch (Exception e) {
				// An exception ends the loop. The code after it then draws origImage directly and
				// returns whatever surface it holds, which may be null.
				e.printStackTrace();
				break;
			}
		}
		// couldn't create. do what we can with the origImage.
		g.drawImage (origImage, x, y, null );
		return image;
	}
}
