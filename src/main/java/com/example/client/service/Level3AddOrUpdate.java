/*
 * Opens an editor window for one third-level network record, with a table of its rows on the left
 * and a graph of its content on the right. Rows are loaded by the record id, or from a default set
 * when none exist. Deleting a row removes it from both the table model and the backing list. Save
 * first copies the table edits into that list, then passes the list, the id, the diagram panel and
 * the graph to the list service.
 */
package com.example.client.service;

import com.example.client.dto.ColumnDto;
import com.example.client.dto.JComboBoxItem;
import com.example.client.model.TableButton;
import com.example.client.utils.CommonTable;
import com.example.server.progressTrack.model.DjJdgzNetworkLevel3;
import com.example.server.progressTrack.model.DjJdgzNetworkLevel3List;
import com.example.server.progressTrack.service.DjJdgzNetworkLevel3ListService;
import com.example.server.progressTrack.service.NetWorkDiagramService;
import com.example.server.teamGroup.service.SysTeamGroupClassService;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Level3AddOrUpdate {
    @Autowired
    private NetWorkDiagramService netWorkDiagramService;
    @Autowired
    private DjJdgzNetworkLevel3ListService level3ListService;
    @Autowired
    private SysTeamGroupClassService sysTeamGroupClassService;

    /**
     * The jFrame argument is re-enabled when this editor closes, so the caller can keep it
     * disabled while editing goes on.
     */
    public void openDialog(DjJdgzNetworkLevel3 data, JFrame jFrame)
    {
        JFrame frame1 = new JFrame("三级网络图编辑");
        //设置界面大小
        frame1.setSize(1500,800);
        frame1.setResizable(true);
        frame1.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        //尺寸居中
        frame1.setLocationRelativeTo(null);
        // Only the close gesture re-enables the parent. DISPOSE_ON_CLOSE then releases this frame,
        // so the parent is not left disabled.
        frame1.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                jFrame.setEnabled(true);
            }
        });
        JPanel jLeft=new JPanel(new BorderLayout());
        JPanel topJpanel=new JPanel(new FlowLayout());
        JPanel diagram=new JPanel(new BorderLayout());

        JButton btnSave = new JButton("保存数据");
        topJpanel.add(btnSave);
        List<ColumnDto> columnDto=new ArrayList<>();
        List<DjJdgzNetworkLevel3List> list =level3ListService.getList(data.getId());
        // An empty result loads default rows instead. Those defaults become the list that Save
        // writes under this record's id.
        if(list.size()==0)
            list=level3ListService.getDefault();
        JComboBoxItem[] teamGroupList=sysTeamGroupClassService.getList();
        List<TableButton> buttonList=new ArrayList<>();
        // The del key of this button is the value the model listener below checks for to delete a
        // row.
        buttonList.add(new TableButton("del","删除"));
        columnDto.add(new ColumnDto("序号","",50,"autoCreate",true,null,null));
        columnDto.add(new ColumnDto("专业","teamgroupId",100,"dict",true,null,teamGroupList));
        columnDto.add(new ColumnDto("节点名称","ProcessName",160,null,true,null,null));
        columnDto.add(new ColumnDto("要求完成时间","requiredCompletionTime",120,"selectDate",true,null,null));
        // The action column has no bound property; its button list supplies the delete control for
        // each row.
        columnDto.add(new ColumnDto("操作","",85,"",true,buttonList,null));
        final JTable subTable = CommonTable.createCommonTable(list, columnDto);
        subTable.setRowHeight(25);
        subTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // An effectively final copy, needed because list may be reassigned above and both
        // listeners capture it.
        List<DjJdgzNetworkLevel3List> finalList = list;
        subTable.getModel().addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.UPDATE) {
                int row = e.getFirstRow();
                int column = e.getColumn();

                // 获取更新后的值
                Object newValue = subTable.getModel().getValueAt(row, column);
                // A cell update whose new value is the del key is a delete request. Removing the
                // same index from the model and from finalList keeps row n of the table matched to
                // element n of the list.
                if("del".equals(newValue))
                {
                    DefaultTableModel model=(DefaultTableModel)subTable.getModel();
                    model.removeRow(row);
                    finalList.remove(row);
                }
                System.out.println("单元格变化: 行=" + row + ", 列=" + column + ", 新值=" + newValue);
            }
        });
        JScrollPane scrollTable = new JScrollPane(subTable);
        jLeft.add(topJpanel, BorderLayout.NORTH);
        jLeft.add(scrollTable, BorderLayout.CENTER);
        JSplitPane hSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jLeft, diagram);
        hSplitPane.setDividerLocation(510);//设置中心位置
        hSplitPane.setDividerSize(10);//设置分割线大小
        hSplitPane.setOneTouchExpandable(true);//可一键展开
        // 设置连续布局
        hSplitPane.setContinuousLayout(true);
        frame1.add(hSplitPane, BorderLayout.CENTER);
        frame1.setVisible(true);

        // Creates the graph
        mxGraph graph=new mxGraph();
        // The diagram panel's current size is passed into the service along with the record
        // content, and the service returns the graph to display.
        graph = netWorkDiagramService.getCsDiagram(graph,data.getContent(), null, diagram.getWidth(), diagram.getHeight());
        // Add jgraphx to the diagram panel
        mxGraphComponent graphComponent = new mxGraphComponent(graph);
        graphComponent.setConnectable(false);
        graphComponent.setDragEnabled(false);
        // Opens at twice normal size, with the view centred.
        graphComponent.zoomTo(2,true);
        diagram.add(graphComponent);
        // 自定义鼠标滚轮事件处理器
        mxGraph finalGraph = graph;
        graphComponent.getViewport().addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // 获取滚轮滚动的方向和大小
                int notches = e.getWheelRotation();

                // 定义一个缩放因子
                double zoomFactor = 1.1; // 可以根据需要调整

                // 计算新的缩放级别
                double currentScale = finalGraph.getView().getScale();
                // Each wheel event scales by 1.1 either way: rotating up enlarges, and any other
                // rotation shrinks. For example, a scale of 2.0 becomes 2.2 or about 1.82.
                double newScale = currentScale * (notches < 0 ? zoomFactor : 1.0 / zoomFactor);

                // 按新的缩放级别缩放并居中
                graphComponent.zoomTo(newScale,true);
            }
        });
        btnSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The table cells are copied into finalList first, so the save call that follows
                // receives the edited values and not the ones loaded at open.
                CommonTable.saveTableList(finalList,subTable,columnDto);
                level3ListService.save(finalList, data.getId(),diagram, finalGraph);
            }
        });
    }

}
