/*
 * Builds a three-tab Swing panel (work area, history page, help page) inside the window supplied
 * by TXFCreator. Each tab panel is created lazily by its getter and cached in a field, so the
 * constructor's calls build them once, in tab order. Selecting the History tab regenerates its
 * HTML from the application on every switch, while the help HTML is set only once, when its tab is
 * built. The two "Continue My Work" buttons share this pane as their ActionListener, and both jump
 * back to tab 0.
 */
package txf.creator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import txf.express.util.HtmlPageUtility;

public class WorkspacePane extends TXFPane
  implements ChangeListener, ActionListener {
	private static final long serialVersionUID = 1L;
  
  /**
   * Cached tab panels, null until the matching getter first builds them; after that, each getter
   * returns the same instance.
   */
  private JPanel workTab = null;
  private JPanel histTab = null;
  private JPanel helpTab = null;
  private JTabbedPane tabs = new JTabbedPane();
  /**
   * Read-only HTML views: stateChanged replaces the history view's text, while the help view's
   * text is set only in getHelpTab.
   */
  private JEditorPane histHtmlPage = new JEditorPane("text/html", null);
  private JEditorPane helpHtmlPage = new JEditorPane("text/html", null);

  public WorkspacePane(TXFCreator app) {
    super(app);
    // The listener is attached before any tab is added, so the selection change caused by adding
    // the first tab also reaches stateChanged, where index 0 does nothing.
    tabs.addChangeListener(this);
    // The tab indices fixed here (0 work, 1 history, 2 help) are the ones that stateChanged and
    // continueMyWork rely on, so reordering these calls means updating both.
    tabs.addTab("My Work",   getWorkTab());
    tabs.addTab("History", getHistTab());
    tabs.addTab("Help",   getHelpTab());
    setLayout(new BorderLayout());
    setBorder(new EmptyBorder(new Insets(10, 2, 2, 2)));
    add(tabs, BorderLayout.CENTER);
  }//WorkspacePane()
  
  public void reinitPane(boolean reinit)
  {
    
  }//reinitPane()

  public JPanel getWorkTab()
  {
    if (workTab == null) {
      workTab = new JPanel();
      workTab.setLayout(new BorderLayout());
    }
    return workTab;
  }//getWorkTab()

  public JPanel getHistTab()
  {
    if (histTab == null) {
      histHtmlPage.setEditable(false);
      histHtmlPage.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
      // Add Hyperlink Support
      histHtmlPage.addHyperlinkListener(
        new HyperlinkListener() {
          public void hyperlinkUpdate(HyperlinkEvent event) {
            // Only clicks (ACTIVATED) are handled; hover enter and exit events pass through
            // untouched.
            if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
              try {
                String url = event.getURL().toString();
                // Links built with the HistoryPane.showInFolder prefix carry a record index after
                // it; for example, the prefix followed by 3 selects element 3 of the application's
                // record list, and the parent directory of that record's generated file is passed
                // on to be shown.
                if(url.startsWith(HistoryPane.showInFolder) ) {
                  String index = url.replace(HistoryPane.showInFolder, "");
                  int ind = Integer.parseInt(index);
                  String filePath = myApp.getRecordList().get(ind).getGeneratedFile();
                  String fileParent = new File(filePath).getParent();
                  PageHyperlinkListener.showInWindowsBrowser(fileParent);
                }//if
              }//try
              catch(Exception e) {
                // A non-numeric suffix or an index outside the record list ends here as a printed
                // stack trace, and the page stays as it was.
                e.printStackTrace(System.err);
              }//catch
            }//if
          }//hyperlinkUpdate()
    } );
    
    JScrollPane scroll = new JScrollPane();
    scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll.getViewport().add(histHtmlPage);
    
    JButton continueMyWorkBtn = new JButton("Continue My Work");
    // Any action from this button, or from its twin on the help tab, runs actionPerformed, which
    // returns to the My Work tab.
    continueMyWorkBtn.addActionListener(this);
    
    JPanel nav = new JPanel();
    nav.setLayout(new FlowLayout(FlowLayout.RIGHT));
    nav.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));
    nav.add(continueMyWorkBtn);
  
    histTab = new JPanel();
    histTab.setLayout(new BorderLayout());
    histTab.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    histTab.add(scroll, BorderLayout.CENTER);
    histTab.add(nav, BorderLayout.SOUTH);
    }
    return histTab;
  }//getHistTab()

  public JPanel getHelpTab()
  {
    if (helpTab == null) {
      helpHtmlPage.setEditable(false);
      helpHtmlPage.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
      // Help content is generated once from the pane's configuration, so later configuration
      // changes are not picked up by this cached tab.
      helpHtmlPage.setText(HtmlPageUtility.createTXFCreatorHelpPage(getConfiguration()));
      helpHtmlPage.setCaretPosition(0);
      // Add Hyperlink Support
      helpHtmlPage.addHyperlinkListener(new PageHyperlinkListener());
    
    JScrollPane scroll = new JScrollPane();
    scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll.getViewport().add(helpHtmlPage);
    
    JButton continueMyWorkBtn = new JButton("Continue My Work");
    continueMyWorkBtn.addActionListener(this);
    
    JPanel nav = new JPanel();
    nav.setLayout(new FlowLayout(FlowLayout.RIGHT));
    nav.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));
    nav.add(continueMyWorkBtn);

    helpTab = new JPanel();
    helpTab.setLayout(new BorderLayout());
    helpTab.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    helpTab.add(scroll, BorderLayout.CENTER);
    helpTab.add(nav, BorderLayout.SOUTH);
    
    }
    return helpTab;
  }//getHelpTab()

  public JTabbedPane getTabbedPane()
  {
    return tabs;
  }//getTabbedPane()
  
  /**
   * Invoked when the target of the listener has changed its state.
   * 
   * @param event  a ChangeEvent object
   */
  public void stateChanged(ChangeEvent event)
  {  
    if(event.getSource() == getTabbedPane()) {
      int tabIndex = getTabbedPane().getSelectedIndex();
      switch(tabIndex) {
      case 0:
        // Do nothing at this time
        break;
      case 1:
        // The history HTML is rebuilt from the application each time this tab is selected, so it
        // reflects records added since the last visit.
        histHtmlPage.setText(myApp.createWorkingHistoryPage());
        break;
      case 2:
        // Do nothing at this time
        break;
      default:
        // Reached only if tabs beyond the three added in the constructor exist, or if no tab is
        // selected (index -1).
        System.out.println("Unknown tab at " + tabIndex);
      }
    }
  }//stateChanged()

  /**
   * The event source is ignored because every button registered with this listener means the same
   * thing.
   */
  public void actionPerformed(ActionEvent event)
  {  
    continueMyWork();
  }//actionPerformed()

  public void continueMyWork()
  {
    // Return to the My Work tab
    getTabbedPane().setSelectedIndex(0);
  }//continueMyWork()

}
