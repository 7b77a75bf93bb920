package com.ericsson.satvqa.stubs.box;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the CMS's workflow engine as far as its work orders go: a work order is a process
 * instance (jbpm_processinstance) of a process definition (jbpm_processdefinition, the template
 * "<name> - v<version>", reference rows from the setting db.processDefinitions) with one token
 * (jbpm_token, id_ = processinstance_) at the node of its current task (jbpm_node) and its
 * variables (jbpm_variableinstance: titleId, filePath). The box's work runs synchronously, so a
 * work order is recorded once its work is done, by record(); the title ingest (BoxTitles) records
 * one per title. The /workflow pages (WorkflowPages) show them.
 */
public class BoxWorkOrders
{
    /** Statuses after which a work order has ended (its end_ is set). */
    private static final List<String> FINAL = Arrays.asList("COMPLETED", "ERROR", "CANCELLED");

    static void start(Properties p) throws Exception
    {
        try (Connection c = BoxDatabase.connect())
        {
            for (String row : p.getProperty("db.processDefinitions").split(","))
            {
                String template = row.substring(row.indexOf(':') + 1).trim();
                int v = template.lastIndexOf(" - v");
                BoxTitles.execute(c, "insert into jbpm_processdefinition (id_, name_, version_) values (?, ?, ?)",
                        Long.parseLong(row.substring(0, row.indexOf(':')).trim()), template.substring(0, v),
                        Integer.parseInt(template.substring(v + 4)));
            }
        }
    }

    /**
     * Records a work order of the latest version of the process definition for the title, at the
     * task (its node, made when the definition has none of that name) in the status (a
     * ttv_processstatus name, for the process and its token alike); filePath, when not null, is
     * the file it worked on. Returns the work order's id.
     */
    public static long record(Connection c, String process, long titleId, String task, String status, String filePath)
            throws Exception
    {
        Long definition = BoxTitles.single(c, "select id_ from jbpm_processdefinition where name_ = ? order by version_ desc",
                process);
        Long statusId = BoxTitles.single(c, "select processstatusid from ttv_processstatus where name = ?", status);
        if (definition == null || statusId == null)
        {
            throw new IllegalArgumentException("No process definition " + process + " or process status " + status);
        }
        Long node = BoxTitles.single(c, "select id_ from jbpm_node where processdefinition_ = ? and name_ = ?", definition,
                task);
        if (node == null)
        {
            node = BoxTitles.nextId(c);
            BoxTitles.execute(c, "insert into jbpm_node (id_, name_, processdefinition_) values (?, ?, ?)", node, task,
                    definition);
        }
        long id = BoxTitles.nextId(c);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        Timestamp end = FINAL.contains(status) ? now : null;
        BoxTitles.execute(c, "insert into jbpm_processinstance (id_, processdefinition_, operationalprocessstatusid, start_, "
                + "end_) values (?, ?, ?, ?, ?)", id, definition, statusId, now, end);
        BoxTitles.execute(c, "insert into jbpm_token (id_, processinstance_, node_, administrativestatus, operationalstatus, "
                + "start_, end_) values (?, ?, ?, ?, ?, ?, ?)", id, id, node, statusId, statusId, now, end);
        variable(c, id, "titleId", String.valueOf(titleId));
        if (filePath != null)
        {
            variable(c, id, "filePath", filePath);
        }
        return id;
    }

    private static void variable(Connection c, long workOrder, String name, String value) throws Exception
    {
        BoxTitles.execute(c, "insert into jbpm_variableinstance (id_, processinstance_, name_, stringvalue_) values (?, ?, ?, ?)",
                BoxTitles.nextId(c), workOrder, name, value);
    }
}
