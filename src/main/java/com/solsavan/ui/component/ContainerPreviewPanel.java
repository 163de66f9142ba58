/*
 * Java 3D preview of a container and the boxes packed in it, with buttons that step through how
 * many of the first boxes are shown. Any change rebuilds the whole scene: the old branch is
 * detached, a new one is built, compiled and attached. The current mouse rotation is read back
 * into rotate first, so the view keeps its orientation across rebuilds. Until initialize supplies
 * a container and list, the count and list are both empty, so all four buttons stay disabled.
 */
package com.solsavan.ui.component;

import com.solsavan.geom.RectObject;
import com.solsavan.ui.appearance.AppearanceFactory;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * This class contains objects for 3D preview of all packed objects in given container.
 */
public class ContainerPreviewPanel extends JPanel implements ActionListener {
    public static final Color3f EMISSIVE_COLOR = new Color3f(0.0f, 0.0f, 0.0f);
    public static final Color3f DIFFUSE_COLOR = new Color3f(1, 1, 1);
    public static final Color3f SPECULAR_COLOR = new Color3f(1, 1, 1);

    // Values.
    protected List rectObjects = new ArrayList(0);
    /**
     * Number of leading entries of rectObjects that are drawn, kept between 0 and
     * rectObjects.size().
     */
    protected int displayCount;

    // Scale of objects to decrease its coordinates.
    protected float scale;

    // Universe objects.
    BranchGroup objRoot = new BranchGroup();
    /**
     * Radius 10000 around the origin; it bounds where the mouse rotation is scheduled and where
     * the lights take effect.
     */
    BoundingSphere boundingSphere = new BoundingSphere(new Point3d(), 10000.0);
    Canvas3D canvas3D = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
    SimpleUniverse simpleUniverse = new SimpleUniverse(canvas3D);

    // Buttons to control, how much boxes are shown.
    JButton start = new JButton(new ImageIcon("images/start.gif"));
    JButton prev = new JButton(new ImageIcon("images/prev.gif"));
    JButton next = new JButton(new ImageIcon("images/next.gif"));
    JButton end = new JButton(new ImageIcon("images/end.gif"));

    RectObject container;
    Transform3D rotate;
    TransformGroup objRotate;

    /**
     * Constructor.
     */
    public ContainerPreviewPanel(float scale) {
        super(new BorderLayout());
        this.scale = scale;

        add(canvas3D, BorderLayout.CENTER);

        start.addActionListener(this);
        prev.addActionListener(this);
        next.addActionListener(this);
        end.addActionListener(this);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(start);
        buttonPanel.add(prev);
        buttonPanel.add(next);
        buttonPanel.add(end);
        add(buttonPanel, BorderLayout.SOUTH);

        // The nominal viewing transform places the viewer so that coordinates of roughly -1 to 1
        // are in view, which is why positions and sizes are divided by scale.
        simpleUniverse.getViewingPlatform().setNominalViewingTransform();
        // ALLOW_DETACH must be set before the group goes live, or the removeBranchGraph call in
        // createSceneGraph would throw CapabilityNotSetException.
        objRoot.setCapability(BranchGroup.ALLOW_DETACH);
        // Attaching this empty group gives the first createSceneGraph call a live branch to
        // remove.
        simpleUniverse.addBranchGraph(objRoot);

        enableControls();
    }

    /**
     * Initialize 3D preview.
     * @param container Container in which objects has to be placed.
     * @param rectObjects List of objects in container.
     */
    public void initialize(RectObject container, List rectObjects) {
        // The list is kept by reference, so later changes to it affect the next rebuild.
        this.rectObjects = rectObjects;
        this.container = container;
        // Starts with every object shown, which leaves next and end disabled.
        displayCount = rectObjects.size();

        // Create scene graph.
        createSceneGraph();

        // Compile this object and add to universe.
        objRoot.compile();
        // compile runs before attaching, because compiling a group that is already live is not
        // allowed.
        simpleUniverse.addBranchGraph(objRoot);

        enableControls();
    }

    /**
     * Generate box node.
     * @param object Objects which has to be reflected.
     * @param scale Scale of 3D view.
     * @return TransformGroup node.
     */
    public Node genNode(RectObject object, float scale) {
        // The y and z coordinates are swapped so the object's axis 2 becomes Java 3D's vertical Y;
        // centre (10, 20, 30) with scale 10 maps to (1, 3, 2).
        final Vector3d translation = new Vector3d(object.getCenterCoord(0) / scale, object.getCenterCoord(2) / scale, object.getCenterCoord(1) / scale);
        final Transform3D moveTransform = new Transform3D();
        moveTransform.setTranslation(translation);
        final TransformGroup td = new TransformGroup(moveTransform);
        // Box takes half-extents, hence the divisor 2 * scale; the appearance is chosen by object
        // class modulo the number of textures. For example, class 7 with 5 textures uses
        // appearance 2, and with no textures loaded the modulo throws ArithmeticException.
        td.addChild(new Box(object.getDim(0) / (2.0f * scale), object.getDim(2) / (2.0f * scale), object.getDim(1) / (2.0f * scale), Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS | Primitive.GENERATE_NORMALS_INWARD | Primitive.GENERATE_TEXTURE_COORDS_Y_UP | Primitive.ENABLE_GEOMETRY_PICKING, AppearanceFactory.getAppearance(object.getObjectClass() % AppearanceFactory.getAppearanceCount())));
        return td;
    }

    /**
     * Generates scene graph. It doesn't compile objRoot object.
     */
    public void createSceneGraph() {
        // Clear scene.
        simpleUniverse.getLocale().removeBranchGraph(objRoot);
        // A fresh group is built each time because the previous one was compiled and made live and
        // cannot take new children.
        objRoot = new BranchGroup();
        objRoot.setCapability(BranchGroup.ALLOW_DETACH);

        // The starting tilt is applied only on the first build: 45 degrees about X combined with
        // 36 degrees about Y. Later builds reuse rotate as updated by actionPerformed.
        if (rotate == null) {
            rotate = new Transform3D();
            Transform3D tempRotate = new Transform3D();
            rotate.rotX(Math.PI / 4.0d);
            tempRotate.rotY(Math.PI / 5.0d);
            rotate.mul(tempRotate);
        }

        // Add all boxes.
        objRotate = new TransformGroup(rotate);
        // Write access lets MouseRotate change the transform, and read access lets actionPerformed
        // copy it back into rotate.
        objRotate.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        objRotate.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        // Only the first displayCount entries are drawn; with 3 of 10, list elements 0 to 2
        // appear.
        for (int i = 0; i < displayCount; i++) {
            objRotate.addChild(genNode((RectObject) rectObjects.get(i), scale));
        }

        // Add container (wireframe box and translation).
        Vector3d translation = new Vector3d(container.getCenterCoord(0) / scale, container.getCenterCoord(2) / scale, container.getCenterCoord(1) / scale);
        Transform3D moveTransform = new Transform3D();
        moveTransform.setTranslation(translation);
        TransformGroup td = new TransformGroup(moveTransform);

        Appearance app = new Appearance();
        PolygonAttributes pa = new PolygonAttributes();
        // Line mode draws the container as a wireframe, so the boxes inside stay visible.
        pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        app.setPolygonAttributes(pa);

        td.addChild(new Box(container.getDim(0) / (2.0f * scale), container.getDim(2) / (2.0f * scale), container.getDim(1) / (2.0f * scale), Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS | Primitive.GENERATE_NORMALS_INWARD | Primitive.GENERATE_TEXTURE_COORDS_Y_UP | Primitive.ENABLE_GEOMETRY_PICKING, app));
        // Added under objRotate so the container turns together with the boxes.
        objRotate.addChild(td);

        objRoot.addChild(objRotate);

        // Add mouse rotation control.
        MouseRotate mouseRotate = new MouseRotate(canvas3D);
        mouseRotate.setTransformGroup(objRotate);
        mouseRotate.setSchedulingBounds(boundingSphere);
        // Rotation per pixel of mouse drag on the x and y axes.
        mouseRotate.setFactor(0.02, 0.02);
        objRoot.addChild(mouseRotate);

        // Add light.
        AmbientLight lightA = new AmbientLight();
        DirectionalLight lightD = new DirectionalLight();

        lightA.setInfluencingBounds(boundingSphere);
        objRoot.addChild(lightA);
        lightD.setInfluencingBounds(boundingSphere);
        objRoot.addChild(lightD);
    }

    protected void enableControls() {
        // For example, with 10 objects and displayCount 10, start and prev are enabled while next
        // and end are disabled.
        start.setEnabled(displayCount > 0);
        prev.setEnabled(displayCount > 0);
        next.setEnabled(displayCount < rectObjects.size());
        end.setEnabled(displayCount < rectObjects.size());
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == start) {
            displayCount = 0;
        } else if (e.getSource() == prev) {
            // The count is clamped so it stays between 0 and rectObjects.size().
            if (displayCount >= 1) {
                displayCount--;
            }
        } else if (e.getSource() == next) {
            if (displayCount < rectObjects.size()) {
                displayCount++;
            }
        } else if (e.getSource() == end) {
            displayCount = rectObjects.size();
        }

        // Let's create scene graph once again (rotate it first...).
        objRotate.getTransform(rotate);
        createSceneGraph();

        // Compile this object and add to universe.
        objRoot.compile();
        simpleUniverse.addBranchGraph(objRoot);

        // Enable buttons.
        enableControls();
    }
}
