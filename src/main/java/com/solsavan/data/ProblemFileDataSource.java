/*
 * Reads problem files in the OR-Library container-loading format: the number of problems, then per
 * problem a line "number seed", the container's three sides, the number of box types and one line
 * a type, "type side1 flag1 side2 flag2 side3 flag3 count", where flag 1 lets that side stand
 * vertically (axis 2, the problem's gravity).
 */
package com.solsavan.data;

import com.solsavan.geom.NDPoint;
import com.solsavan.geom.RectObject;
import com.solsavan.settings.Settings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ProblemFileDataSource extends PackingDataSource {

    /**
     * The orders in which a box's three sides can lie along the axes, the given one first.
     */
    private static final int[][] ORIENTATIONS = {
        {0, 1, 2}, {1, 0, 2}, {0, 2, 1}, {2, 0, 1}, {1, 2, 0}, {2, 1, 0}
    };

    protected JTextField fileField = new JTextField(30);

    public ProblemFileDataSource () {
        title = "Problem file";

        JPanel page = new JPanel(new BorderLayout());
        page.setBorder(new TitledBorder(title));
        JButton browse = new JButton("Browse...");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                JFileChooser chooser = new JFileChooser(new File(fileField.getText()));
                if (chooser.showOpenDialog(fileField) == JFileChooser.APPROVE_OPTION)
                    fileField.setText(chooser.getSelectedFile().getPath());
            }
        });
        JPanel row = new JPanel(new BorderLayout());
        row.add(fileField, BorderLayout.CENTER);
        row.add(browse, BorderLayout.EAST);
        page.add(row, BorderLayout.NORTH);
        configPages.add(page);
    }

    public void validateConfig () throws Exception {
        if (fileField.getText().trim().equals(""))
            throw new Exception("Give a problem file.");
        List problems = read(new File(fileField.getText().trim()));
        Settings.problems.clear();
        Settings.problems.addAll(problems);
    }

    /**
     * Reads all problems of the file; a box type may lie in each distinct orientation whose side
     * on axis 2 has the flag 1, and its boxes start in the first of them.
     */
    public static List read (File file) throws Exception {
        List problems = new ArrayList();
        try (Scanner in = new Scanner(file)) {
            int problemCount = in.nextInt();
            for (int p = 1; p <= problemCount; p++) {
                in.nextInt();  // problem number
                in.nextInt();  // seed
                PackingProblem problem = new PackingProblem(3);
                RectObject container = new RectObject(3);
                for (int i = 0; i < 3; i++)
                    container.setDim(i, in.nextInt());
                problem.addContainer(container);
                int typeCount = in.nextInt();
                problem.setClassCount(typeCount);
                problem.setGravity(2);
                for (int type = 0; type < typeCount; type++) {
                    in.nextInt();  // type number
                    int[] sides = new int[3], flags = new int[3];
                    for (int i = 0; i < 3; i++) {
                        sides[i] = in.nextInt();
                        flags[i] = in.nextInt();
                    }
                    List rotations = new ArrayList();
                    for (int r = 0; r < ORIENTATIONS.length; r++) {
                        int[] o = ORIENTATIONS[r];
                        NDPoint rotation = new NDPoint(new int[] {sides[o[0]], sides[o[1]], sides[o[2]]});
                        if (flags[o[2]] == 1 && !rotations.contains(rotation))
                            rotations.add(rotation);
                    }
                    if (rotations.isEmpty())
                        throw new Exception(file + ": box type " + (type + 1) + " of problem " + p + " may stand on no side.");
                    int count = in.nextInt();
                    for (int n = 0; n < count; n++) {
                        RectObject box = new RectObject(3);
                        box.setDims((NDPoint)rotations.get(0));
                        box.setPossibleRotations(rotations, 0);
                        box.setObjectClass(type);
                        problem.addObject(box);
                    }
                }
                problems.add(problem);
            }
        } catch (FileNotFoundException e) {
            throw new Exception("Can not read " + e.getMessage());
        } catch (NoSuchElementException e) {
            throw new Exception(file + " is not a problem file: a number is missing or malformed.");
        }
        return problems;
    }

    public String toString () { return title; }

}
